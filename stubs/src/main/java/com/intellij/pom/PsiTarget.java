// Stand-in for the IDE host: a POM target that a source element stands for.
package com.intellij.pom;

import com.intellij.psi.PsiElement;

public interface PsiTarget extends PomTarget {
  PsiElement getNavigationElement();
}
