/*
 * Input parameter node, named or positional. Its identifier, number token and name may each be
 * null, and isPositional tells the two forms apart.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface QlInputParameter extends QlExpression {
  @Nullable
  QlIdentifier getIdentifier();

  @Nullable
  PsiElement getNumber();

  @Nullable
  String getName();

  boolean isPositional();
}
