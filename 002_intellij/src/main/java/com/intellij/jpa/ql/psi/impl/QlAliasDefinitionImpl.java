/*
 * An alias definition treated as an expression. It holds a required identifier, which also
 * supplies its name, and an optional expression.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlIdentifier;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlAliasDefinitionImpl extends QlExpressionImpl implements QlAliasDefinition {
  public QlAliasDefinitionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitAliasDefinition(this);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    // First direct QlExpression child, or null if there is none.
    return findChildByClass(QlExpression.class);
  }

  @Override
  @NotNull
  public QlIdentifier getIdentifier() {
    // Throws IllegalStateException when the identifier child is absent, and getName then throws
    // too.
    return findNotNullChildByClass(QlIdentifier.class);
  }

  @Override
  public String getName() {
    // The name is the identifier's raw source text.
    return getIdentifier().getText();
  }
}
