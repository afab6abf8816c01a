/*
 * PSI node for a WHERE clause carrying a single filter expression; statements such as
 * QlUpdateStatementImpl reach it through getWhereClause, and QlVisitor instances are sent to
 * visitWhereClause.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhereClause;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlWhereClauseImpl extends QlCompositeElementImpl implements QlWhereClause {
	public QlWhereClauseImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof QlVisitor) ((QlVisitor) visitor).visitWhereClause(this);
		else super.accept(visitor);
	}

	@Nullable
	public QlExpression getExpression() {
		// Null when no expression child is present.
		return findChildByClass(QlExpression.class);
	}
}
