/*
 * Select statement holding one top-level expression that may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlSelectStatement extends QlStatement {
  @Nullable
  QlExpression getExpression();
}
