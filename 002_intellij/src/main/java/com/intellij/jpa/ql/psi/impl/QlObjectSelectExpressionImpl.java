/*
 * Expression node wrapping one reference expression, reached by QlVisitor through
 * visitObjectSelectExpression.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlObjectSelectExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlObjectSelectExpressionImpl extends QlExpressionImpl implements QlObjectSelectExpression {
  public QlObjectSelectExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitObjectSelectExpression(this);
    else super.accept(visitor);
  }

  @Nullable
  public QlReferenceExpression getReferenceExpression() {
    // Searches direct children only and returns the first QlReferenceExpression, or null when none
    // has been parsed yet.
    return findChildByClass(QlReferenceExpression.class);
  }
}
