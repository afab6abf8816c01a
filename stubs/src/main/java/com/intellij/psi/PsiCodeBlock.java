// Stand-in for the IDE host: a code block (a method's body) in the source model.
package com.intellij.psi;

public interface PsiCodeBlock extends PsiElement {
}
