/*
 * Composite node with no accessors of its own whose only behaviour is dispatching to
 * visitIdentifier; QlInputParameterImpl finds it as a child through getIdentifier.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlIdentifier;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class QlIdentifierImpl extends QlCompositeElementImpl implements QlIdentifier {
  public QlIdentifierImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitIdentifier(this);
    else super.accept(visitor);
  }
}
