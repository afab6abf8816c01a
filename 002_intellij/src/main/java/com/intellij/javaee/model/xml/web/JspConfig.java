package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

import java.util.List;

/**
 * {@code <jsp-config>} of a web.xml: its tag library mappings and JSP property groups.
 */
public interface JspConfig extends JavaeeDomModelElement {
  List<Taglib> getTaglibs();

  List<JspPropertyGroup> getJspPropertyGroups();
}
