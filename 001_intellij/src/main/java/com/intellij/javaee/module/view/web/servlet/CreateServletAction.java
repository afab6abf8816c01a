package com.intellij.javaee.module.view.web.servlet;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.NewAbstractDataHolder;
import com.intellij.javaee.web.ServletDataHolder;
import com.intellij.javaee.web.facet.WebFacet;

/**
 * Makes servlets, filters and listeners of a web facet as annotated classes.
 */
public class CreateServletAction {
  /** Makes the holder's class from the template and returns the element (of the kind: "Servlet", "Filter"...) it declares. */
  public static <T> T createAnnotatedClass(WebFacet facet, NewAbstractDataHolder holder, String kind, String templateName, JamClassMeta<T> meta) {
    return meta.getJamElement(ServletDataHolder.createClass(holder, templateName));
  }
}
