/*
 * PSI node for the update clause of an UPDATE statement, holding its target expression;
 * QlUpdateStatementImpl requires one of these, and QlVisitor instances are dispatched to
 * visitUpdateClause.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlUpdateClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlUpdateClauseImpl extends QlCompositeElementImpl implements QlUpdateClause {
	public QlUpdateClauseImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof QlVisitor) ((QlVisitor) visitor).visitUpdateClause(this);
		else super.accept(visitor);
	}

	@Nullable
	public QlExpression getExpression() {
		// Null when the clause holds no expression child.
		return findChildByClass(QlExpression.class);
	}
}
