package com.intellij.javaee.web;

import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * The URL patterns a servlet is mapped to.
 */
public interface CommonServletMapping<S extends CommonServlet> {
  List<? extends GenericValue<String>> getUrlPatterns();
}
