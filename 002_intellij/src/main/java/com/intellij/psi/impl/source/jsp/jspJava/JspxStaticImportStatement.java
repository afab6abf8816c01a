package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiImportStaticStatement;

/**
 * An import of a class's static members ({@code static p.C.m}) that a page directive lists.
 */
public class JspxStaticImportStatement extends JspxImportListAttribute.Statement implements PsiImportStaticStatement {
  JspxStaticImportStatement(JspxImportListAttribute owner, int index) {
    super(owner, index);
  }
}
