/*
 * Is-empty node wrapping one child expression that may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlIsEmptyExpression extends QlExpression {
  @Nullable
  QlExpression getExpression();
}
