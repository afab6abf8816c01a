/*
 * Parse-tree node for an ORDER BY clause; it is a composite element, not an expression. It
 * declares no accessors and only dispatches visitors: a QlVisitor to visitOrderByClause, others to
 * the inherited accept.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlOrderByClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlOrderByClauseImpl extends QlCompositeElementImpl implements QlOrderByClause {
  public QlOrderByClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitOrderByClause(this);
    else super.accept(visitor);
  }
}
