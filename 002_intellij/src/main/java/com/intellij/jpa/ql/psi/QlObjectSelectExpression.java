/*
 * Object select node holding one reference expression that may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlObjectSelectExpression extends QlExpression {
  @Nullable
  QlReferenceExpression getReferenceExpression();
}
