package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;

/**
 * An expression of the JSP expression language, or a part of one.
 */
public interface ELExpression extends PsiElement {
}
