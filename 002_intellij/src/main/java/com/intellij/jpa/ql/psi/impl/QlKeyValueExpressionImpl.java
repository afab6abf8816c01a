/*
 * Key-value expression node that wraps one required reference expression and dispatches to
 * visitKeyValueExpression.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlKeyValueExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlKeyValueExpressionImpl extends QlExpressionImpl implements QlKeyValueExpression {
  public QlKeyValueExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Visitors that are not QlVisitor are handed to the superclass accept.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitKeyValueExpression(this);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public QlReferenceExpression getReferenceExpression() {
    // Throws IllegalStateException with the element text when no QlReferenceExpression child
    // exists, instead of returning null.
    return findNotNullChildByClass(QlReferenceExpression.class);
  }
}
