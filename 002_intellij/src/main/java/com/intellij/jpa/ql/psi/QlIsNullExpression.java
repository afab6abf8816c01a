/*
 * Is-null node whose tested expression is never null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;

public interface QlIsNullExpression extends QlExpression {
  @NotNull
  QlExpression getExpression();
}
