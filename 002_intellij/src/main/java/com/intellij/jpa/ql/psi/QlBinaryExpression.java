/*
 * Base for two-operand nodes: the left side is never null, the right side may be.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlBinaryExpression extends QlExpression {
  @NotNull
  QlExpression getLeft();

  @Nullable
  QlExpression getRight();
}
