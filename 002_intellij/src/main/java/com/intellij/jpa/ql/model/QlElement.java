package com.intellij.jpa.ql.model;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

/** What a query name resolves to in the model: an entity or an attribute. */
public interface QlElement extends PsiElement {
  PsiType getPsiType();
}
