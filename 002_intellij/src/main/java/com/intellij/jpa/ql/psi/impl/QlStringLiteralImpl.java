/*
 * PSI node for a string literal in the query language: it sends QlVisitor instances to
 * visitStringLiteral, exposes the QL_STRING token it wraps, and leaves reference creation to
 * QlPsiImplUtil.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlStringLiteral;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiPolyVariantReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlStringLiteralImpl extends QlExpressionImpl implements QlStringLiteral {
	public QlStringLiteralImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof QlVisitor) ((QlVisitor) visitor).visitStringLiteral(this);
		else super.accept(visitor);
	}

	@NotNull
	public PsiElement getString() {
		// The not-null lookup assumes every string literal node holds a QL_STRING token child.
		return findNotNullChildByType(QlTypes.QL_STRING);
	}

	@Nullable
	public PsiPolyVariantReference getReference() {
		return QlPsiImplUtil.getReference(this);
	}
}
