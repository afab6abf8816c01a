/*
 * An expression that exposes a single inner expression, which may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlUnaryArithmeticExpression extends QlExpression {
  @Nullable
  QlExpression getExpression();
}
