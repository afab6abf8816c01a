/*
 * And expression whose operands come from QlBinaryExpressionImpl; this class adds only visitor
 * dispatch.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlAndExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlAndExpressionImpl extends QlBinaryExpressionImpl implements QlAndExpression {
  public QlAndExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * A QlVisitor gets visitAndExpression, which falls through to visitBinaryExpression by default;
   * other visitors go to the superclass.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitAndExpression(this);
    else super.accept(visitor);
  }
}
