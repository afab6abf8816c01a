/*
 * Members every expression shares: an operator token type that may be null, a list of operands
 * that is never null, and a QL type that may be null.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface QlExpressionBase extends PsiElement {
  @Nullable
  IElementType getOperator();

  @NotNull
  List<QlExpression> getOperands();

  @Nullable
  QlType getType();
}
