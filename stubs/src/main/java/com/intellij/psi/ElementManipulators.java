// Stand-in for the IDE host: the range of an element's value within the element (an attribute value without its quotes).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.xml.XmlAttributeValue;

public class ElementManipulators {
  public static TextRange getValueTextRange(PsiElement element) {
    return ((XmlAttributeValue)element).getValueTextRange().shiftRight(-element.getTextRange().getStartOffset());
  }
}
