// Stand-in for the IDE host: an annotation of a declaration.
package com.intellij.psi;

public interface PsiAnnotation extends PsiElement {
  String getQualifiedName();
}
