/*
 * Element expression node wrapping one child expression that may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlElementExpression extends QlExpression {
  @Nullable
  QlExpression getExpression();
}
