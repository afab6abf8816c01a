package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;

public interface QlParenthesizedArithmeticExpression extends QlExpression {
  @NotNull
  QlExpression getExpression();
}
