/*
 * Constructor expression node with an optional class reference and an optional argument list. It
 * also gives the target class, the argument expressions, their types and the constructor they
 * resolve to; the class and the constructor may be null, while both lists are never null.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QlConstructorExpression extends QlExpression {
  @Nullable
  QlConstructorArgumentsList getConstructorArgumentsList();

  @Nullable
  QlReferenceExpression getReferenceExpression();

  @Nullable
  PsiClass getPsiClass();

  @NotNull
  List<QlExpression> getParameters();

  @NotNull
  List<PsiType> getParameterTypes();

  @Nullable
  PsiMethod resolveConstructor();
}
