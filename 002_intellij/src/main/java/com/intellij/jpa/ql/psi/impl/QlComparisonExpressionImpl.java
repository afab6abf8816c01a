/*
 * Comparison expression whose left and right operands come from QlBinaryExpressionImpl; this class
 * adds only visitor dispatch.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlComparisonExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlComparisonExpressionImpl extends QlBinaryExpressionImpl implements QlComparisonExpression {
  public QlComparisonExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * visitComparisonExpression passes on to visitBinaryExpression by default; other visitors go to
   * the superclass.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitComparisonExpression(this);
    else super.accept(visitor);
  }
}
