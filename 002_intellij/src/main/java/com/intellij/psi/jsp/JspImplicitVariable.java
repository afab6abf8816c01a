package com.intellij.psi.jsp;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

/**
 * A variable a JSP page sees without declaring it (pageContext, a tag file's attributes...).
 */
public interface JspImplicitVariable extends PsiElement {
  String getName();

  PsiType getType();

  /** Where the variable comes from (the attribute directive of a tag file's attribute); null for the page's own. */
  PsiElement getDeclaration();
}
