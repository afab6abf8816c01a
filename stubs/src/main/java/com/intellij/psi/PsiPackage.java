// Stand-in for the IDE host: a Java package.
package com.intellij.psi;

public interface PsiPackage extends PsiElement {
  String getQualifiedName();
}
