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

  /** A new directive of that kind, made to be added in the context tag (or at the top of the page for none). */
  com.intellij.psi.xml.XmlTag createDirective(com.intellij.psi.xml.XmlTag context, JspDirectiveKind kind);

  /** The directives of that kind in the page and in the files it includes. */
  default com.intellij.psi.xml.XmlTag[] getDirectiveTagsInContext(JspDirectiveKind kind) {
    return getDirectiveTags(kind, true);
  }
}
