/*
 * PSI node for a date/time function expression that adds nothing to QlExpressionImpl except its
 * own visitor dispatch. A QlVisitor gets visitDatetimeFunctionExpression, and any other visitor
 * goes to the superclass.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlDatetimeFunctionExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class QlDatetimeFunctionExpressionImpl extends QlExpressionImpl implements QlDatetimeFunctionExpression {

  public QlDatetimeFunctionExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitDatetimeFunctionExpression(this);
    else
      super.accept(visitor);
  }


}
