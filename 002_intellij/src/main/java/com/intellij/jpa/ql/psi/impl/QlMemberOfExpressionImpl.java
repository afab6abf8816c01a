/*
 * Parse-tree node for a MEMBER OF test. It adds only visitor dispatch to the binary expression
 * base: a QlVisitor goes to visitMemberOfExpression, and any other visitor goes to the inherited
 * accept.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlMemberOfExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlMemberOfExpressionImpl extends QlBinaryExpressionImpl implements QlMemberOfExpression {
  public QlMemberOfExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitMemberOfExpression(this);
    else super.accept(visitor);
  }
}
