/*
 * PSI node for an element expression wrapping one inner expression. A QlVisitor gets
 * visitElementExpression, and any other visitor falls back to QlExpressionImpl.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlElementExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlElementExpressionImpl extends QlExpressionImpl implements QlElementExpression {

  public QlElementExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitElementExpression(this);
    else
      super.accept(visitor);
  }


  @Override
  @Nullable
  public QlExpression getExpression() {
    // Returns the first direct QlExpression child, or null when the inner expression is missing,
    // for example in incomplete text.
    return findChildByClass(QlExpression.class);
  }
}
