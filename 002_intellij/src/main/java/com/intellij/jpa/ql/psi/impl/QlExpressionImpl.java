/*
 * Common base for expression nodes. Subclasses override accept with their own visit method and
 * defer to this one for non-QlVisitor visitors, which then reach QlExpressionBaseImpl.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class QlExpressionImpl extends QlExpressionBaseImpl implements QlExpression {

  public QlExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // A QlVisitor reaching this point gets the generic visitExpression callback.
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitExpression(this);
    else
      super.accept(visitor);
  }


}
