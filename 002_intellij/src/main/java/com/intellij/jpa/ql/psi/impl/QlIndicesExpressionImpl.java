/*
 * Expression node wrapping one inner expression; QlVisitor instances receive it through
 * visitIndicesExpression, others through the inherited visit.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlIndicesExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlIndicesExpressionImpl extends QlExpressionImpl implements QlIndicesExpression {
  public QlIndicesExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitIndicesExpression(this);
    else super.accept(visitor);
  }

  @Nullable
  public QlExpression getExpression() {
    // Only direct children are searched, so a deeper nested expression is not returned; null means
    // the operand is absent.
    return findChildByClass(QlExpression.class);
  }
}
