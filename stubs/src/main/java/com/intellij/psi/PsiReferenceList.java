// Stand-in for the IDE host: a list of type references (a method's throws list).
package com.intellij.psi;

public interface PsiReferenceList extends PsiElement {
  PsiJavaCodeReferenceElement[] getReferenceElements();
}
