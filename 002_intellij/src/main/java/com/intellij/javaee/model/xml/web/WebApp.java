/*
 * Root of a web.xml model, giving the version attribute as a web app version value and the lists
 * of JSP configs, servlets, mappings, filters and listeners; addFilter and addListener create new
 * child elements.
 */
package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.model.enums.WebAppVersion;
import com.intellij.javaee.model.xml.Listener;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

/**
 * The root of a web.xml descriptor (element {@code <web-app>}).
 */
public interface WebApp extends JavaeeDomModelElement {
  GenericAttributeValue<WebAppVersion> getVersion();

  List<JspConfig> getJspConfigs();

  List<Servlet> getServlets();

  List<ServletMapping> getServletMappings();

  List<Filter> getFilters();

  Filter addFilter();

  List<Listener> getListeners();

  Listener addListener();
}
