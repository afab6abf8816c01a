/*
 * Case expression node exposing one child expression, which may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlCaseExpression extends QlExpression {
  @Nullable
  QlExpression getExpression();
}
