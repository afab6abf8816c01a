// Stand-in for the IDE host: visits elements of the source model.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {
  }
}
