/*
 * Expression node with no children of interest; it exists so QlVisitor implementations can handle
 * it in visitNullExpression while other visitors fall back to default traversal.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlNullExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class QlNullExpressionImpl extends QlExpressionImpl implements QlNullExpression {
  public QlNullExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitNullExpression(this);
    else super.accept(visitor);
  }
}
