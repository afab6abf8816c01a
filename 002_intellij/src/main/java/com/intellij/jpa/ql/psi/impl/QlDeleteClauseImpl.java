/*
 * PSI node for the delete clause of a statement, exposing one optional expression child. A
 * QlVisitor gets visitDeleteClause, and other visitors fall back to QlCompositeElementImpl.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlDeleteClause;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlDeleteClauseImpl extends QlCompositeElementImpl implements QlDeleteClause {

  public QlDeleteClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitDeleteClause(this);
    else
      super.accept(visitor);
  }


  @Override
  @Nullable
  public QlExpression getExpression() {
    // This returns the first direct child that is a QlExpression, or null if there is none.
    // Further expression children are not reachable through this getter.
    return findChildByClass(QlExpression.class);
  }
}
