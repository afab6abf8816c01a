/*
 * Parse-tree node for a parenthesized arithmetic expression. accept sends a QlVisitor to
 * visitParenthesizedArithmeticExpression and others to the inherited accept, and getExpression
 * returns the wrapped expression.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlParenthesizedArithmeticExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlParenthesizedArithmeticExpressionImpl extends QlExpressionImpl implements QlParenthesizedArithmeticExpression {
  public QlParenthesizedArithmeticExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitParenthesizedArithmeticExpression(this);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    // Returns the first direct expression child, which is the expression inside the parentheses.
    // It is null when the parentheses hold nothing that parsed as an expression.
    return findChildByClass(QlExpression.class);
  }
}
