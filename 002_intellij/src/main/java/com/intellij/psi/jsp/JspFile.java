package com.intellij.psi.jsp;

/**
 * A JSP page or tag file in JSP or XML syntax.
 */
public interface JspFile extends BaseJspFile {
}
