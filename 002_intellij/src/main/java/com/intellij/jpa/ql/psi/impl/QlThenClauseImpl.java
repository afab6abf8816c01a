/*
 * PSI node for the THEN part of a WHEN branch, holding its result expression; QlWhenClauseImpl
 * reaches it through getThenClause, and QlVisitor instances are routed to visitThenClause.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlThenClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlThenClauseImpl extends QlCompositeElementImpl implements QlThenClause {
	public QlThenClauseImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof QlVisitor) ((QlVisitor) visitor).visitThenClause(this);
		else super.accept(visitor);
	}

	@Nullable
	public QlExpression getExpression() {
		// Null when no expression child exists, so callers must handle a THEN with no value.
		return findChildByClass(QlExpression.class);
	}
}
