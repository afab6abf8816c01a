package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlReferenceExpression extends QlExpression {
  @Nullable
  QlExpression getQualifier();

  @NotNull
  QlIdentifier getIdentifier();

  /** An alias definition, a class, a model element or attribute, or null. */
  @Nullable
  Object resolve();

  @Nullable
  PsiType getPsiType();
}
