// Stand-in for the IDE host: a documentation comment in the source model.
package com.intellij.psi.javadoc;

import com.intellij.psi.PsiElement;

public interface PsiDocComment extends PsiElement {
}
