/*
 * Between node whose operand is never null, while either bound may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlBetweenExpression extends QlExpression {
  @NotNull
  QlExpression getOperand();

  @Nullable
  QlExpression getLowerBound();

  @Nullable
  QlExpression getUpperBound();
}
