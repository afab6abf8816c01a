// Stand-in for the IDE host: visits the elements of Java files (here classes and import lists).
package com.intellij.psi;

public abstract class JavaElementVisitor extends PsiElementVisitor {
  public void visitClass(PsiClass aClass) {
    visitElement(aClass);
  }

  public void visitImportList(PsiImportList list) {
    visitElement(list);
  }
}
