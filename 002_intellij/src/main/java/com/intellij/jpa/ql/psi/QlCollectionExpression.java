package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;

public interface QlCollectionExpression extends QlExpression {
  @NotNull
  QlExpression getExpression();
}
