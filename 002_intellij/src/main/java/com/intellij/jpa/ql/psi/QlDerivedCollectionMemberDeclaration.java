/*
 * Derived collection member declaration holding a reference expression that may be null.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface QlDerivedCollectionMemberDeclaration extends PsiElement {
  @Nullable
  QlReferenceExpression getReferenceExpression();
}
