/*
 * Is-null expression node that dispatches to visitIsNullExpression and exposes its first child
 * expression.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlIsNullExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlIsNullExpressionImpl extends QlExpressionImpl implements QlIsNullExpression {
  public QlIsNullExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Visitors that are not QlVisitor are handed to the superclass accept.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitIsNullExpression(this);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public QlExpression getExpression() {
    // Returns the first direct QlExpression child, found by scanning forward from the first child.
    return findChildByClass(QlExpression.class);
  }
}
