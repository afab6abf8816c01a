// Stand-in for the IDE host: a reference to a class in Java source, known by the class's qualified name.
package com.intellij.psi;

public interface PsiJavaCodeReferenceElement extends PsiElement {
  String getQualifiedName();

  default String getCanonicalText() {
    return getQualifiedName();
  }
}
