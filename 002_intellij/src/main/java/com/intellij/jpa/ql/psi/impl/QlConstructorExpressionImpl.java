/*
 * PSI node for a constructor expression inside a query. Its own children supply the class
 * reference and the argument list. Class lookup, parameter listing, parameter typing and
 * constructor resolution are all handed to static helpers in QlPsiImplUtil, which receive this
 * node.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlConstructorArgumentsList;
import com.intellij.jpa.ql.psi.QlConstructorExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlConstructorExpressionImpl extends QlExpressionImpl implements QlConstructorExpression {

  public QlConstructorExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a QlVisitor gets the typed callback; any other visitor is passed to the superclass, so
    // generic PSI walkers still reach this node.
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitConstructorExpression(this);
    else
      super.accept(visitor);
  }


  @Override
  @Nullable
  public QlConstructorArgumentsList getConstructorArgumentsList() {
    // findChildByClass looks only at direct children and returns the first match, so this is null
    // while the argument list has not been parsed.
    return findChildByClass(QlConstructorArgumentsList.class);
  }

  @Override
  @Nullable
  public QlReferenceExpression getReferenceExpression() {
    return findChildByClass(QlReferenceExpression.class);
  }

  @Override
  @Nullable
  public PsiClass  getPsiClass() {
    return QlPsiImplUtil.getPsiClass(this);
  }

  @NotNull
  public List<QlExpression> getParameters(){
    return QlPsiImplUtil.getParameters(this);
  }

  @NotNull
  public List<PsiType> getParameterTypes(){
    return QlPsiImplUtil.getParameterTypes(this);
  }

  @Override
  @Nullable
  public PsiMethod resolveConstructor() {
    // The result is null when the helper finds no matching constructor; callers must handle that
    // case.
    return QlPsiImplUtil.resolveConstructor(this);
  }
}
