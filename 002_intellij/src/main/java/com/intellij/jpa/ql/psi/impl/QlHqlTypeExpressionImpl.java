/*
 * Expression node whose only behaviour is visitor dispatch: a QlVisitor receives it through
 * visitHqlTypeExpression, and any other visitor gets the inherited handling.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlHqlTypeExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class QlHqlTypeExpressionImpl extends QlExpressionImpl implements QlHqlTypeExpression {
  public QlHqlTypeExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // The instanceof test lets generic platform visitors still walk this node.
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitHqlTypeExpression(this);
    else super.accept(visitor);
  }
}
