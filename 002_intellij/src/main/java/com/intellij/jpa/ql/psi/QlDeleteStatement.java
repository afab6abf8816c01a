/*
 * Delete statement whose delete clause is always present and whose where clause may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlDeleteStatement extends QlStatement {
  @NotNull
  QlDeleteClause getDeleteClause();

  @Nullable
  QlWhereClause getWhereClause();
}
