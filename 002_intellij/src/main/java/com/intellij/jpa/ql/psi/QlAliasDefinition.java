/*
 * Named alias node whose identifier is always present and whose bound expression may be null.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlAliasDefinition extends QlExpression, PsiNamedElement {
  @Nullable
  QlExpression getExpression();

  @NotNull
  QlIdentifier getIdentifier();

  String getName();
}
