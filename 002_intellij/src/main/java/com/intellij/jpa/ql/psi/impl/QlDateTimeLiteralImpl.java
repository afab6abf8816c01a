/*
 * PSI node for a date/time literal whose only exposed part is its string token. A QlVisitor gets
 * visitDateTimeLiteral, and other visitors fall back to QlExpressionImpl.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlDateTimeLiteral;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlDateTimeLiteralImpl extends QlExpressionImpl implements QlDateTimeLiteral {

  public QlDateTimeLiteralImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitDateTimeLiteral(this);
    else
      super.accept(visitor);
  }


  @Override
  @Nullable
  public PsiElement getString() {
    // Returns the first direct child whose token type is QL_STRING, or null if the literal has
    // none.
    return findChildByType(QlTypes.QL_STRING);
  }
}
