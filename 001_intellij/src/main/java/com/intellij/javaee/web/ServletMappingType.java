package com.intellij.javaee.web;

/**
 * The kinds of servlet URL patterns: "/a/b" (exact), "*.jsp" (extension), "/a/*" (path) and "/" (default).
 */
public enum ServletMappingType {
  EXACT, EXTENSION, PATH, DEFAULT;

  public static ServletMappingType getPatternType(String urlPattern) {
    if (urlPattern.equals("/")) return DEFAULT;
    if (urlPattern.startsWith("*.")) return EXTENSION;
    if (urlPattern.startsWith("/") && urlPattern.endsWith("/*")) return PATH;
    return EXACT;
  }

  public ServletMappingInfo createMappingInfo(String urlPattern, CommonServletMapping<?> mapping) {
    return new ServletMappingInfo(urlPattern, mapping);
  }
}
