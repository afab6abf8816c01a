package com.intellij.javaee.web;

import com.intellij.util.xml.GenericValue;

/**
 * A servlet of a web model, declared in web.xml or by an annotation.
 */
public interface CommonServlet {
  GenericValue<String> getServletName();
}
