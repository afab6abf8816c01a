/*
 * PSI node for a whole UPDATE statement made of an update clause, an optional set clause and an
 * optional where clause, each found among its direct children by class; QlVisitor instances are
 * routed to visitUpdateStatement.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlSetClause;
import com.intellij.jpa.ql.psi.QlUpdateClause;
import com.intellij.jpa.ql.psi.QlUpdateStatement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhereClause;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlUpdateStatementImpl extends QlStatementImpl implements QlUpdateStatement {
	public QlUpdateStatementImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof QlVisitor) ((QlVisitor) visitor).visitUpdateStatement(this);
		else super.accept(visitor);
	}

	@Nullable
	public QlSetClause getSetClause() {
		// Null when the statement has no set clause child.
		return findChildByClass(QlSetClause.class);
	}

	@NotNull
	public QlUpdateClause getUpdateClause() {
		// Declared not-null, unlike the set and where clauses: the not-null lookup relies on every
		// update statement node having an update clause child.
		return findNotNullChildByClass(QlUpdateClause.class);
	}

	@Nullable
	public QlWhereClause getWhereClause() {
		// Null for an update with no where clause child.
		return findChildByClass(QlWhereClause.class);
	}
}
