package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiImportList;

/**
 * The imports of a JSP page as the Java import list of the page's class: those its page directives list.
 */
public interface JspxImportList extends PsiImportList {
}
