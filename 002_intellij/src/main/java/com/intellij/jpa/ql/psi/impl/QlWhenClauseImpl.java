/*
 * PSI node for one WHEN branch, pairing a condition expression with a THEN clause; both are looked
 * up among the node's children, either may be missing, and QlVisitor instances receive
 * visitWhenClause.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlThenClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhenClause;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlWhenClauseImpl extends QlCompositeElementImpl implements QlWhenClause {
	public QlWhenClauseImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof QlVisitor) ((QlVisitor) visitor).visitWhenClause(this);
		else super.accept(visitor);
	}

	@Nullable
	public QlExpression getExpression() {
		// Returns the first direct QlExpression child; the THEN result is nested inside the
		// QlThenClause child and reached through getThenClause.
		return findChildByClass(QlExpression.class);
	}

	@Nullable
	public QlThenClause getThenClause() {
		return findChildByClass(QlThenClause.class);
	}
}
