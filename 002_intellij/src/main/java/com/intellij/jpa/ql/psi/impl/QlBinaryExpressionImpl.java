package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlBinaryExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** An operation over two operands; the right one is missing while it is being typed. */
public abstract class QlBinaryExpressionImpl extends QlExpressionImpl implements QlBinaryExpression {
  public QlBinaryExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public QlExpression getLeft() {
    return getOperands().get(0);
  }

  @Override
  @Nullable
  public QlExpression getRight() {
    List<QlExpression> operands = getOperands();
    return operands.size() < 2 ? null : operands.get(1);
  }
}
