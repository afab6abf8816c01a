package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.web.CommonServlet;
import com.intellij.javaee.web.CommonServletMapping;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A {@code <servlet-mapping>} of web.xml: the URL patterns of a servlet.
 */
public interface ServletMapping extends JavaeeDomModelElement, CommonServletMapping<CommonServlet> {
  /** The mapped servlet: the {@code <servlet>} of that name. */
  GenericDomValue<Servlet> getServletName();

  @Override
  List<GenericDomValue<String>> getUrlPatterns();
}
