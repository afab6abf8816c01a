/*
 * PSI node for a table expression that wraps at most one string literal child; QlVisitor instances
 * get visitTableExpression, and other visitors fall back to the inherited accept.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlStringLiteral;
import com.intellij.jpa.ql.psi.QlTableExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlTableExpressionImpl extends QlExpressionImpl implements QlTableExpression {
	public QlTableExpressionImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof QlVisitor) ((QlVisitor) visitor).visitTableExpression(this);
		else super.accept(visitor);
	}

	@Nullable
	public QlStringLiteral getStringLiteral() {
		// Returns the first QlStringLiteral child, or null when the node has none.
		return findChildByClass(QlStringLiteral.class);
	}
}
