package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.web.CommonServlet;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.NameValue;

/**
 * A {@code <servlet>} of web.xml.
 */
public interface Servlet extends JavaeeDomModelElement, CommonServlet {
  @NameValue
  GenericDomValue<String> getServletName();

  /** The JSP page the servlet is compiled from ({@code <jsp-file>}), instead of a servlet class. */
  GenericDomValue<String> getJspFile();
}
