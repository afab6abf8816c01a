package com.intellij.psi.jsp;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/**
 * A JSP page, JSP document or tag file.
 */
public interface BaseJspFile extends XmlFile {
  BaseJspFile[] EMPTY_ARRAY = new BaseJspFile[0];

  /** The directives of that kind in the page, and in the files it includes when asked. */
  XmlTag[] getDirectiveTags(JspDirectiveKind kind, boolean includeDirectivesFromIncludedFiles);
}
