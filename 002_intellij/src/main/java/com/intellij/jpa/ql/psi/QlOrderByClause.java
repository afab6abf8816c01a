/*
 * Order by clause element with no members beyond those of a plain element.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

public interface QlOrderByClause extends PsiElement {
}
