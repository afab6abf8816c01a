// Stand-in for the IDE host: the DOM element of a whole XML file, holding its root element.
package com.intellij.util.xml;

import com.intellij.psi.PsiFile;

public interface DomFileElement<T extends DomElement> extends DomElement {
  T getRootElement();

  /** The XML file the model was made from; null when it was made without one. */
  default PsiFile getFile() {
    return null;
  }
}
