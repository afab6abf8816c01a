/*
 * Operator node with a non-null list of child expressions and a string token that may be null.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlOperatorExpression extends QlExpression {
  @NotNull
  List<QlExpression> getExpressionList();

  @Nullable
  PsiElement getString();
}
