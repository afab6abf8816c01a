// Stand-in for the IDE host: a Java package of the source model.
package com.intellij.psi;

public interface PsiPackage extends PsiElement {
  String getQualifiedName();
}
