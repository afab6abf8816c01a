// Stand-in for the IDE host: a pointer to an element that lives as long as the element does.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
}
