/*
 * Statement node pairing a required insert clause with an optional query expression, with visitor
 * dispatch to visitInsertStatement.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlInsertClause;
import com.intellij.jpa.ql.psi.QlInsertStatement;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlInsertStatementImpl extends QlStatementImpl implements QlInsertStatement {
  public QlInsertStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitInsertStatement(this);
    else super.accept(visitor);
  }

  @NotNull
  public QlInsertClause getInsertClause() {
    // findNotNullChildByClass does not return null, so the @NotNull contract depends on the parser
    // always placing an insert clause here; the suppression only quiets the nullability
    // inspection.
    @SuppressWarnings({"ConstantConditions"}) @NotNull final QlInsertClause insertClause = findNotNullChildByClass(QlInsertClause.class);
    return insertClause;
  }

  @Nullable
  public QlQueryExpression getQueryExpression() {
    // Null when the statement has no query-expression child.
    return findChildByClass(QlQueryExpression.class);
  }
}
