/*
 * In-variable node holding a reference expression that may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlInVariableExpression extends QlExpression {
  @Nullable
  QlReferenceExpression getReferenceExpression();
}
