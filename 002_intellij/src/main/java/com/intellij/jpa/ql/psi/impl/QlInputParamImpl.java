/*
 * Base for query input parameters in which each element acts as its own PSI reference. The name is
 * the node text after its one-character prefix. resolve looks that name up in the containing
 * QlFileImpl's parameter declarations, and renaming rebuilds the node from text and replaces it.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlPsiElementFactory;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QlInputParamImpl extends QlExpressionImpl implements QlInputParameter, PsiReference {

  public QlInputParamImpl(ASTNode node) {
    super(node);
  }

  @Nullable
  public String getName() {
    final ASTNode node = getNode();
    // For ':id' this gives 'id' and for '?1' it gives '1'.
    return node.getText().substring(1).trim();
  }

  public boolean isPositional() {
    return getNode().getText().startsWith("?");
  }

  @Override
  public PsiReference getReference() {
    return this;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new UnsupportedOperationException("Method bindToElement is not yet implemented in " + getClass().getName());
  }

  @Override
  @NotNull
  public String getCanonicalText() {
    return getName();
  }

  @Override
  public PsiElement getElement() {
    return this;
  }

  @Override
  public TextRange getRangeInElement() {
    // Skips the prefix: for ':id' (length 3) the range starts at offset 1 with length 2.
    return TextRange.from(1, getTextLength() - 1);
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    // The rebuilt text always starts with ':', so renaming a positional '?1' yields a ':'-prefixed
    // parameter.
    final QlInputParameter parameter = QlPsiElementFactory.createInputParameter(":" + newElementName, getProject());
    return replace(ObjectUtils.assertNotNull(parameter));
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return element instanceof QlFileImpl.ParameterDefinition && element.equals(resolve());
  }

  @Override
  public boolean isSoft() {
    return true;
  }

  @Override
  @Nullable
  public QlType getType() {
    return null;
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    final QlFileImpl file = (QlFileImpl)getContainingFile();
    // Lookup is by name alone, so the prefix character plays no part; null comes back when no
    // declaration has that name.
    return file.getParameterDeclarations().get(getName());
  }
}
