/*
 * Table expression node holding one string literal that may be null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

public interface QlTableExpression extends QlExpression {
  @Nullable
  QlStringLiteral getStringLiteral();
}
