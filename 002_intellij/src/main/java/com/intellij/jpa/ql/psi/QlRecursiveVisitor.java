package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

/** Visits an element and then, unless a visit method stops, each of its children in turn. */
public class QlRecursiveVisitor extends QlVisitor {
  @Override
  public void visitElement(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      child.accept(this);
    }
  }
}
