package com.intellij.javaee.web;

import com.intellij.javaee.model.CommonListener;

import java.util.List;

/**
 * The web model of a web facet: its elements declared in web.xml.
 */
public interface WebModel {
  List<? extends CommonListener> getListeners();

  List<CommonServletMapping<CommonServlet>> getServletMappings();
}
