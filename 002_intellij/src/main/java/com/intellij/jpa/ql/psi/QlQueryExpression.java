/*
 * Query node whose select clause and from clause may each be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlQueryExpression extends QlExpression {
  @Nullable
  QlSelectClause getSelectClause();

  @Nullable
  QlFromClause getFromClause();
}
