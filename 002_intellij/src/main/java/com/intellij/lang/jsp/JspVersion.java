package com.intellij.lang.jsp;

/**
 * The versions of the JSP specification, oldest first.
 */
public enum JspVersion {
  JSP_2_0, JSP_2_1, JSP_2_2, JSP_2_3;

  public static final JspVersion MAX_VERSION = JSP_2_3;

  public boolean betterThan(JspVersion version) {
    return compareTo(version) > 0;
  }
}
