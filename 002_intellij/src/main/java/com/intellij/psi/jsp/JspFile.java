package com.intellij.psi.jsp;

import com.intellij.psi.PsiClass;

/**
 * A JSP page or tag file in JSP or XML syntax.
 */
public interface JspFile extends BaseJspFile {
  /** The class the page is translated into. */
  PsiClass getJavaClass();
}
