/*
 * Aggregate call node exposing one argument expression, which may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlAggregateExpression extends QlExpression {
  @Nullable
  QlExpression getExpression();
}
