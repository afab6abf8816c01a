/*
 * Leaf parse-tree node for a numeric literal, with no accessors of its own. It only dispatches
 * visitors: a QlVisitor to visitNumericLiteral, and any other visitor to the inherited accept.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlNumericLiteral;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class QlNumericLiteralImpl extends QlExpressionImpl implements QlNumericLiteral {
  public QlNumericLiteralImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitNumericLiteral(this);
    else super.accept(visitor);
  }
}
