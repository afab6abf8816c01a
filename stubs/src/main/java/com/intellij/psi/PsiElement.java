// Stand-in for the IDE host: an element of the source model (here only named as the element a configuration is made for).
package com.intellij.psi;

public interface PsiElement {
}
