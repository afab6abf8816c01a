package com.intellij.psi.jsp;

/**
 * The directives of a JSP page or tag file ({@code <%@ page ... %>}, {@code <jsp:directive.page .../>}), by name.
 */
public enum JspDirectiveKind {
  PAGE, INCLUDE, TAGLIB, TAG, ATTRIBUTE, VARIABLE
}
