// Stand-in for the IDE host: a Java method or constructor.
package com.intellij.psi;

public interface PsiMethod extends PsiNamedElement {
  PsiParameterList getParameterList();
}
