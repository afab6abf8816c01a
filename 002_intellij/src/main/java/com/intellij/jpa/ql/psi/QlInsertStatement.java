/*
 * Insert statement whose insert clause is always present and whose source query may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlInsertStatement extends QlStatement {
  @NotNull
  QlInsertClause getInsertClause();

  @Nullable
  QlQueryExpression getQueryExpression();
}
