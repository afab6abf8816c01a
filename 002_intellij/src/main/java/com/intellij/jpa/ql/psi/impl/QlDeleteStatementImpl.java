/*
 * PSI node for a whole delete statement. The delete clause is required, while the where clause may
 * be absent. A QlVisitor gets visitDeleteStatement, and other visitors fall back to
 * QlStatementImpl.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlDeleteClause;
import com.intellij.jpa.ql.psi.QlDeleteStatement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhereClause;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlDeleteStatementImpl extends QlStatementImpl implements QlDeleteStatement {

  public QlDeleteStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitDeleteStatement(this);
    else
      super.accept(visitor);
  }


  @Override
  @NotNull
  public QlDeleteClause getDeleteClause() {
    // Unlike the where-clause getter, this fails rather than returning null when no delete clause
    // child exists, matching its NotNull contract.
    return findNotNullChildByClass(QlDeleteClause.class);
  }

  @Override
  @Nullable
  public QlWhereClause getWhereClause() {
    // Null when the statement has no where clause, which means it applies to every row of the
    // target.
    return findChildByClass(QlWhereClause.class);
  }
}
