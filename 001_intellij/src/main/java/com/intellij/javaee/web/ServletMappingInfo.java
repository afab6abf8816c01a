package com.intellij.javaee.web;

/**
 * The servlet mapping a request URI resolves to, with the URL pattern that matched.
 */
public class ServletMappingInfo {
  private final String myUrlPattern;
  private final CommonServletMapping<?> myMapping;

  public ServletMappingInfo(String urlPattern, CommonServletMapping<?> mapping) {
    myUrlPattern = urlPattern;
    myMapping = mapping;
  }

  public String getUrlPattern() {
    return myUrlPattern;
  }
}
