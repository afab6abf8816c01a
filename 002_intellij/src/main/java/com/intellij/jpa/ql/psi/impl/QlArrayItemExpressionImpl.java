/*
 * Array item expression whose left and right operands come from QlBinaryExpressionImpl; this class
 * adds only visitor dispatch.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlArrayItemExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlArrayItemExpressionImpl extends QlBinaryExpressionImpl implements QlArrayItemExpression {
  public QlArrayItemExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * A QlVisitor gets visitArrayItemExpression, which falls back to visitBinaryExpression; other
   * visitors go to the superclass.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitArrayItemExpression(this);
    else super.accept(visitor);
  }
}
