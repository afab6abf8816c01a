// Stand-in for the IDE host: the parenthesised attributes of an annotation (empty text when it has none).
package com.intellij.psi;

public interface PsiAnnotationParameterList extends PsiElement {
}
