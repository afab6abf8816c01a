/*
 * String literal node whose string token is always present. It may offer a reference that resolves
 * to several targets, or it may return null instead.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlStringLiteral extends QlExpression {
  @NotNull
  PsiElement getString();

  @Nullable
  PsiPolyVariantReference getReference();
}
