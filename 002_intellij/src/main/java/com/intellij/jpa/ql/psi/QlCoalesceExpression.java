/*
 * Coalesce node listing its argument expressions as a non-null list.
 */
package com.intellij.jpa.ql.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface QlCoalesceExpression extends QlExpression {
  @NotNull
  List<QlExpression> getExpressionList();
}
