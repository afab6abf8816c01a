/*
 * Parse-tree node for an OR. It adds only visitor dispatch to the binary expression base: a
 * QlVisitor goes to visitOrExpression, and any other visitor goes to the inherited accept.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlOrExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlOrExpressionImpl extends QlBinaryExpressionImpl implements QlOrExpression {
  public QlOrExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitOrExpression(this);
    else super.accept(visitor);
  }
}
