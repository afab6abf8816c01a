/*
 * PSI node of a query expression that routes query visitors to their own visit method and finds
 * its SELECT and FROM clauses among its direct children.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlFromClause;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlQueryExpressionImpl extends QlExpressionImpl implements QlQueryExpression {
  public QlQueryExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Visitors that are not QlVisitor take the generic element path in super.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitQueryExpression(this);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public QlSelectClause getSelectClause() {
    // Returns the first direct child of that class, or null when the query has none.
    return findChildByClass(QlSelectClause.class);
  }

  @Override
  @Nullable
  public QlFromClause getFromClause() {
    return findChildByClass(QlFromClause.class);
  }
}
