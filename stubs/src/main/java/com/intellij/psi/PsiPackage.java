// Stand-in for the IDE host: a Java package: its folders under the source roots.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

public interface PsiPackage extends PsiElement {
  String getQualifiedName();

  PsiDirectory[] getDirectories();

  default PsiDirectory[] getDirectories(GlobalSearchScope scope) {
    return getDirectories();
  }

  PsiPackage[] getSubPackages();
}
