// Stand-in for the IDE host: knows where an element's value stands in the element.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface ElementManipulator<T extends PsiElement> {
  TextRange getRangeInElement(T element);
}
