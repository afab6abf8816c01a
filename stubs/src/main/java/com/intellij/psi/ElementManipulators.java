// Stand-in for the IDE host: the range of an element's value within the element (an attribute value or a Java string
// literal without its quotes).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.xml.XmlAttributeValue;

public class ElementManipulators {
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    return ElementManipulators::getValueTextRange;
  }

  public static TextRange getValueTextRange(PsiElement element) {
    if (element instanceof PsiLiteralExpression || element.getTextRange() == null) return new TextRange(1, element.getTextLength() - 1);
    return ((XmlAttributeValue)element).getValueTextRange().shiftRight(-element.getTextRange().getStartOffset());
  }
}
