/*
 * Expression node that dispatches to visitInVariableExpression and gives access to a single
 * reference-expression child, the only structural part it reads.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlInVariableExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlInVariableExpressionImpl extends QlExpressionImpl implements QlInVariableExpression {
  public QlInVariableExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitInVariableExpression(this);
    else super.accept(visitor);
  }

  @Nullable
  public QlReferenceExpression getReferenceExpression() {
    // Returns the first QlReferenceExpression among direct children, or null if parsing produced
    // none, as in an unfinished query.
    return findChildByClass(QlReferenceExpression.class);
  }
}
