/*
 * PSI node for an HQL date/time type expression that adds only its own visitor dispatch. A
 * QlVisitor gets visitHqlDatetimeTypeExpression, and any other visitor goes to QlExpressionImpl.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlHqlDatetimeTypeExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class QlHqlDatetimeTypeExpressionImpl extends QlExpressionImpl implements QlHqlDatetimeTypeExpression {

  public QlHqlDatetimeTypeExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitHqlDatetimeTypeExpression(this);
    else
      super.accept(visitor);
  }


}
