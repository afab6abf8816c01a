// Stand-in for the IDE host: a parameter of a Java method.
package com.intellij.psi;

public interface PsiParameter extends PsiElement {
  PsiType getType();
}
