/*
 * Join node with a non-null list of child expressions, plus an HQL with clause and a join
 * argument, either of which may be null.
 */
package com.intellij.jpa.ql.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlJoinExpression extends QlExpression {
  @NotNull
  List<QlExpression> getExpressionList();

  @Nullable
  QlHqlWithClause getHqlWithClause();

  @Nullable
  QlExpression getJoinArgument();
}
