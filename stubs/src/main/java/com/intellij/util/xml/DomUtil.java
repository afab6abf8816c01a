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

  /** The element (unless strict) or the nearest parent that is of the class. */
  public static <T> T getParentOfType(DomElement element, Class<T> requiredClass, boolean strict) {
    for (DomElement e = element == null || !strict ? element : element.getParent(); e != null; e = e.getParent()) {
      if (requiredClass.isInstance(e)) return requiredClass.cast(e);
    }
    return null;
  }

  /** The element of the whole file that holds the element. */
  public static DomFileElement<?> getFileElement(DomElement element) {
    return element.getParentOfType(DomFileElement.class, false);
  }

  /** The element itself: completion here works on the file, not on a copy. */
  public static <T extends DomElement> T getOriginalElement(T element) {
    return element;
  }

  /** The XML element holding the value: an attribute's value, or the tag. */
  public static com.intellij.psi.xml.XmlElement getValueElement(GenericDomValue<?> value) {
    XmlTag tag = value.getXmlTag();
    if (!(value instanceof GenericAttributeValue) || tag == null) return tag;
    com.intellij.psi.xml.XmlAttribute attribute = tag.getAttribute(value.getXmlElementName(), "");
    return attribute == null ? null : attribute.getValueElement();
  }

  /** The XML file of the element's model; null when the model was made without one. */
  public static com.intellij.psi.xml.XmlFile getFile(DomElement element) {
    return element.getContainingFile();
  }
}
