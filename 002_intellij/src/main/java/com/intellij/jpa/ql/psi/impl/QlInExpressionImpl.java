/*
 * In expression node that dispatches to visitInExpression. All its direct child expressions come
 * back in one list, with no split into parts.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlInExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class QlInExpressionImpl extends QlExpressionImpl implements QlInExpression {
  public QlInExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Visitors that are not QlVisitor go to the superclass accept.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitInExpression(this);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<QlExpression> getExpressionList() {
    // Source order is kept, so the first element of the list is the leftmost child expression.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, QlExpression.class);
  }
}
