// Stand-in for the IDE host: the modifiers and annotations of a declaration.
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
  PsiAnnotation[] getAnnotations();
}
