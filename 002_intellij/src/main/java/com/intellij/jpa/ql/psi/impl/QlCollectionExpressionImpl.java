/*
 * Collection expression node that dispatches to visitCollectionExpression, with a getter for its
 * first child expression.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlCollectionExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlCollectionExpressionImpl extends QlExpressionImpl implements QlCollectionExpression {
  public QlCollectionExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Falls back to the superclass accept for visitors that are not QlVisitor.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitCollectionExpression(this);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    // Returns null when the node has no QlExpression child.
    return findChildByClass(QlExpression.class);
  }
}
