// Stand-in for the IDE host: a literal in Java source (an annotation's string value), with its text and value.
package com.intellij.psi;

public interface PsiLiteral extends PsiElement {
  Object getValue();
}
