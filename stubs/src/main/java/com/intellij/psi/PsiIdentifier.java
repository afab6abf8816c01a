// Stand-in for the IDE host: the name of a declaration in the source.
package com.intellij.psi;

public interface PsiIdentifier extends PsiElement {
}
