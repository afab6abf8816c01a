/*
 * Composite node that dispatches visitors to visitHqlWithClause and exposes the first expression
 * found among its direct children.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlHqlWithClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlHqlWithClauseImpl extends QlCompositeElementImpl implements QlHqlWithClause {
  public QlHqlWithClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitHqlWithClause(this);
    else super.accept(visitor);
  }

  @Nullable
  public QlExpression getExpression() {
    // Returns the first direct child implementing QlExpression, or null when the clause has no
    // such child (for example while the query is still being typed), so callers must handle null.
    return findChildByClass(QlExpression.class);
  }
}
