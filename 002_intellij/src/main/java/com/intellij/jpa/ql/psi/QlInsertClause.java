/*
 * Insert clause element with a target reference and a list of items, either of which may be null.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface QlInsertClause extends PsiElement {
  @Nullable
  QlInsertItemsList getInsertItemsList();

  @Nullable
  QlReferenceExpression getReferenceExpression();
}
