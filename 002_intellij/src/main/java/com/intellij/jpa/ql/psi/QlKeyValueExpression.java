/*
 * Key or value node whose reference expression is never null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;

public interface QlKeyValueExpression extends QlExpression {
  @NotNull
  QlReferenceExpression getReferenceExpression();
}
