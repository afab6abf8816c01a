/*
 * PSI node for a having clause, exposing its single condition expression. A QlVisitor gets
 * visitHavingClause, and any other visitor falls back to QlCompositeElementImpl.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlHavingClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlHavingClauseImpl extends QlCompositeElementImpl implements QlHavingClause {

  public QlHavingClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitHavingClause(this);
    else
      super.accept(visitor);
  }


  @Override
  @Nullable
  public QlExpression getExpression() {
    // Returns the first direct QlExpression child, or null when the clause has no condition yet,
    // as in incomplete text.
    return findChildByClass(QlExpression.class);
  }
}
