// Stand-in for the IDE host: checks the elements of a DOM file and reports problems to the holder.
package com.intellij.util.xml.highlighting;

import com.intellij.util.xml.DomElement;

public interface DomElementsAnnotator {
  void annotate(DomElement element, DomElementAnnotationHolder holder);
}
