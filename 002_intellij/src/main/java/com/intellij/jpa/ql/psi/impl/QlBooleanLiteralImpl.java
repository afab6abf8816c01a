/*
 * Boolean literal node whose only behavior is to dispatch QL visitors to visitBooleanLiteral.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlBooleanLiteral;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlBooleanLiteralImpl extends QlExpressionImpl implements QlBooleanLiteral {
  public QlBooleanLiteralImpl(ASTNode node) {
    super(node);
  }

  /**
   * visitBooleanLiteral falls back to visitExpression; visitors that are not QlVisitor are handed
   * to the superclass.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitBooleanLiteral(this);
    else super.accept(visitor);
  }
}
