// Stand-in for the IDE host: the parameters of a Java method.
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
  PsiParameter[] getParameters();
}
