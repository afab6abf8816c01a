// Stand-in for the IDE host: a parameter of a Java method.
package com.intellij.psi;

public interface PsiParameter extends PsiElement {
  PsiParameter[] EMPTY_ARRAY = new PsiParameter[0];

  PsiType getType();

  default PsiTypeElement getTypeElement() {
    return this::getType;
  }

  /** The parameter's name; null when it is not known (as for a compiled class's). */
  default String getName() {
    return null;
  }
}
