package com.intellij.psi.jsp;

import com.intellij.psi.xml.XmlFile;

/**
 * A JSP page, JSP document or tag file.
 */
public interface BaseJspFile extends XmlFile {
  BaseJspFile[] EMPTY_ARRAY = new BaseJspFile[0];
}
