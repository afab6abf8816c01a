/*
 * Parse-tree node for a multiplication or division. It adds only visitor dispatch to the binary
 * expression base: a QlVisitor reaches visitMulDivExpression, and other visitors fall back to the
 * inherited accept.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlMulDivExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlMulDivExpressionImpl extends QlBinaryExpressionImpl implements QlMulDivExpression {
  public QlMulDivExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitMulDivExpression(this);
    else super.accept(visitor);
  }
}
