/*
 * Parenthesized arithmetic node wrapping one inner expression that may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlParenthesizedArithmeticExpression extends QlExpression {
  @Nullable
  QlExpression getExpression();
}
