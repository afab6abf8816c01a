/*
 * Set clause element listing its child expressions as a non-null list.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface QlSetClause extends PsiElement {
  @NotNull
  List<QlExpression> getExpressionList();
}
