// Stand-in for the IDE host: the modifiers and annotations of a declaration.
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
  PsiAnnotation[] getAnnotations();

  /** Adds an annotation of the class, without attributes, and returns it; a list that can't be changed says so. */
  default PsiAnnotation addAnnotation(String qualifiedName) {
    throw new com.intellij.util.IncorrectOperationException("cannot add an annotation to " + this);
  }
}
