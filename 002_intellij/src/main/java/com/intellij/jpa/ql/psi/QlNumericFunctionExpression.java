/*
 * Numeric function node giving its arguments as a non-null list.
 */
package com.intellij.jpa.ql.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface QlNumericFunctionExpression extends QlExpression {
  @NotNull
  List<QlExpression> getExpressionList();
}
