// Stand-in for the IDE host: DOM helpers.
package com.intellij.util.xml;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import stubs.XmlPsiFile;

public class DomUtil {
  /** The DOM element of the innermost tag at the editor's caret, or null. */
  public static DomElement getDomElement(Editor editor, PsiFile file) {
    XmlTag tag = file instanceof XmlPsiFile xml ? xml.findTagAt(editor.getCaretModel().getOffset()) : null;
    return tag == null ? null : DomManager.getDomManager(file.getProject()).getDomElement(tag);
  }

  /** The XML file of the element's model; null when the model was made without one. */
  public static com.intellij.psi.xml.XmlFile getFile(DomElement element) {
    return element.getContainingFile();
  }
}
