package com.intellij.psi.jsp;

import com.intellij.psi.PsiClass;

/**
 * A JSP page or tag file in JSP or XML syntax.
 */
public interface JspFile extends BaseJspFile {
  /** Whether it is a tag file (.tag, .tagx). */
  boolean isTagPage();

  /** The class the page is translated into. */
  PsiClass getJavaClass();

  /** The directives of that kind in the page and in the files it includes. */
  default com.intellij.psi.xml.XmlTag[] getDirectiveTagsInContext(JspDirectiveKind kind) {
    return getDirectiveTags(kind, true);
  }
}
