/*
 * A statement with a required update clause plus optional set and where clauses.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlUpdateStatement extends QlStatement {
  @NotNull
  QlUpdateClause getUpdateClause();

  @Nullable
  QlSetClause getSetClause();

  @Nullable
  QlWhereClause getWhereClause();
}
