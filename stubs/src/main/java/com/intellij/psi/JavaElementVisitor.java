// Stand-in for the IDE host: visits the elements of Java files (here classes).
package com.intellij.psi;

public abstract class JavaElementVisitor extends PsiElementVisitor {
  public void visitClass(PsiClass aClass) {
    visitElement(aClass);
  }
}
