/*
 * Between expression that names its operands by position in the operand list: the tested value
 * first, then the lower bound, then the upper bound.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlBetweenExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class QlBetweenExpressionImpl extends QlExpressionImpl implements QlBetweenExpression {
  public QlBetweenExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitBetweenExpression(this);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public QlExpression getOperand() {
    // Expects at least one operand, since get(0) throws IndexOutOfBoundsException on an empty
    // list.
    return getOperands().get(0);
  }

  @Override
  @Nullable
  public QlExpression getLowerBound() {
    List<QlExpression> operands = getOperands();
    // Example: with operands [a, b] this returns b and getUpperBound returns null. With only [a],
    // both bounds are null.
    return operands.size() < 2 ? null : operands.get(1);
  }

  @Override
  @Nullable
  public QlExpression getUpperBound() {
    List<QlExpression> operands = getOperands();
    return operands.size() < 3 ? null : operands.get(2);
  }
}
