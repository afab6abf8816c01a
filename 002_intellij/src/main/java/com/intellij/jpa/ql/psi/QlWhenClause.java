/*
 * A clause holding an optional expression and an optional then clause.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface QlWhenClause extends PsiElement {
  @Nullable
  QlExpression getExpression();

  @Nullable
  QlThenClause getThenClause();
}
