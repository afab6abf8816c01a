/*
 * Composite node that dispatches to visitInsertClause and offers two optional children, an items
 * list and a reference expression, each located by class among its direct children.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlInsertClause;
import com.intellij.jpa.ql.psi.QlInsertItemsList;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlInsertClauseImpl extends QlCompositeElementImpl implements QlInsertClause {
  public QlInsertClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitInsertClause(this);
    else super.accept(visitor);
  }

  @Nullable
  public QlInsertItemsList getInsertItemsList() {
    // Both getters return null rather than failing when the parser left that part out, so a partly
    // typed clause can still be inspected.
    return findChildByClass(QlInsertItemsList.class);
  }

  @Nullable
  public QlReferenceExpression getReferenceExpression() {
    return findChildByClass(QlReferenceExpression.class);
  }
}
