/*
 * Join node whose expression children are read by position: getExpressionList returns them in
 * source order and getJoinArgument takes the second one. A with-clause child is looked up on its
 * own.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlHqlWithClause;
import com.intellij.jpa.ql.psi.QlJoinExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlJoinExpressionImpl extends QlExpressionImpl implements QlJoinExpression {
  public QlJoinExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitJoinExpression(this);
    else super.accept(visitor);
  }

  @NotNull
  public List<QlExpression> getExpressionList() {
    // Collects direct children only, in document order; when there are none the result is an empty
    // list.
    @SuppressWarnings({"ConstantConditions"}) @NotNull List<QlExpression> childrenAsList = PsiTreeUtil.getChildrenOfTypeAsList(this, QlExpression.class);
    return childrenAsList;
  }

  @Nullable
  public QlHqlWithClause getHqlWithClause() {
    return findChildByClass(QlHqlWithClause.class);
  }

  @Nullable
  public QlExpression getJoinArgument() {
    final List<QlExpression> expressions = getExpressionList();
    // With children [a, b] this returns b; with only [a], or with none, it returns null instead of
    // throwing an index error.
    return expressions.size() < 2 ? null : expressions.get(1);
  }
}
