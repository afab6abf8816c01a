/*
 * Parse-tree node for a whole select statement built on the statement base. accept routes a
 * QlVisitor to visitSelectStatement, others to the inherited accept, and getExpression returns the
 * query the statement holds.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlSelectStatementImpl extends QlStatementImpl implements QlSelectStatement {
  public QlSelectStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitSelectStatement(this);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    // Returns the first direct expression child, or null when the statement parsed without one.
    return findChildByClass(QlExpression.class);
  }
}
