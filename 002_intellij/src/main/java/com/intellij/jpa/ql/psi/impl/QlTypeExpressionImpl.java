/*
 * PSI node for a type expression that wraps one inner expression; accept sends QlVisitor instances
 * to visitTypeExpression and leaves other visitors to the inherited handling.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlTypeExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlTypeExpressionImpl extends QlExpressionImpl implements QlTypeExpression {
	public QlTypeExpressionImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof QlVisitor) ((QlVisitor) visitor).visitTypeExpression(this);
		else super.accept(visitor);
	}

	@Nullable
	public QlExpression getExpression() {
		// First QlExpression child, or null if none; the node is itself an expression, but
		// findChildByClass looks only at its children.
		return findChildByClass(QlExpression.class);
	}
}
