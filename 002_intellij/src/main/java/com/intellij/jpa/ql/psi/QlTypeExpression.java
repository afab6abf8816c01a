/*
 * Type expression node wrapping one operand expression that may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlTypeExpression extends QlExpression {
  @Nullable
  QlExpression getExpression();
}
