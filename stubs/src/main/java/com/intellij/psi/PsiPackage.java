// Stand-in for the IDE host: a Java package of the source model: its folders under the source roots (a package made
// with its name alone has none here).
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

public interface PsiPackage extends PsiElement {
  String getQualifiedName();

  default PsiDirectory[] getDirectories() {
    return new PsiDirectory[0];
  }

  default PsiDirectory[] getDirectories(GlobalSearchScope scope) {
    return getDirectories();
  }

  default PsiPackage[] getSubPackages() {
    return new PsiPackage[0];
  }
}
