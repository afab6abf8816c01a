/*
 * PSI node for a derived collection member declaration, exposing its optional reference
 * expression. A QlVisitor gets visitDerivedCollectionMemberDeclaration, and any other visitor is
 * passed to QlCompositeElementImpl.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlDerivedCollectionMemberDeclaration;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlDerivedCollectionMemberDeclarationImpl extends QlCompositeElementImpl implements QlDerivedCollectionMemberDeclaration {

  public QlDerivedCollectionMemberDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor)
      ((QlVisitor)visitor).visitDerivedCollectionMemberDeclaration(this);
    else
      super.accept(visitor);
  }


  @Override
  @Nullable
  public QlReferenceExpression getReferenceExpression() {
    // Only direct children are searched, so a reference nested deeper inside another child is not
    // returned here. The result is null when there is no such child.
    return findChildByClass(QlReferenceExpression.class);
  }
}
