// Stand-in for the IDE host: a white space in the source model.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
