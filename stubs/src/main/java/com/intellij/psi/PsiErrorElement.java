// Stand-in for the IDE host: a syntax error in the source model.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
