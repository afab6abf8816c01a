/*
 * Concrete input-parameter node. Naming, resolving and renaming come from QlInputParamImpl, and
 * this class adds visitor dispatch and access to an identifier child or a number token.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlIdentifier;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlInputParameterImpl extends QlInputParamImpl implements QlInputParameter {
  public QlInputParameterImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitInputParameter(this);
    else super.accept(visitor);
  }

  @Nullable
  public QlIdentifier getIdentifier() {
    return findChildByClass(QlIdentifier.class);
  }

  @Nullable
  public PsiElement getNumber() {
    // A number is a leaf token, so it is matched by token type QL_NUMBER rather than by class; the
    // result is null when no such child exists.
    return findChildByType(QlTypes.QL_NUMBER);
  }
}
