/*
 * Operator node holding any number of operand expressions plus an optional string token, both read
 * straight from its direct children, with visitor dispatch to visitOperatorExpression.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlOperatorExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlOperatorExpressionImpl extends QlExpressionImpl implements QlOperatorExpression {
  public QlOperatorExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitOperatorExpression(this);
    else super.accept(visitor);
  }

  @NotNull
  public List<QlExpression> getExpressionList() {
    // Operands come back in source order, so for two operands index 0 is the left one; the list is
    // empty, not null, when none were parsed.
    @SuppressWarnings({"ConstantConditions"}) @NotNull List<QlExpression> childrenAsList = PsiTreeUtil.getChildrenOfTypeAsList(this, QlExpression.class);
    return childrenAsList;
  }

  @Nullable
  public PsiElement getString() {
    // Matched by token type QL_STRING, since a string literal is a leaf token; null when no such
    // child exists.
    return findChildByType(QlTypes.QL_STRING);
  }
}
