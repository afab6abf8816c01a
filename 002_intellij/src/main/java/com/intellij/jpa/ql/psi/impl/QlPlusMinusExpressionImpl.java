/*
 * Parse-tree node for an addition or subtraction. Beyond the binary expression base it only
 * dispatches visitors: a QlVisitor to visitPlusMinusExpression, and any other visitor to the
 * inherited accept.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlPlusMinusExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlPlusMinusExpressionImpl extends QlBinaryExpressionImpl implements QlPlusMinusExpression {
  public QlPlusMinusExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitPlusMinusExpression(this);
    else super.accept(visitor);
  }
}
