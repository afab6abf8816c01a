// Stand-in for the IDE host: the place in source where a type is written (a field's, a parameter's).
package com.intellij.psi;

public interface PsiTypeElement extends PsiElement {
  PsiType getType();

  @Override
  default String getText() {
    return getType().getCanonicalText();
  }
}
