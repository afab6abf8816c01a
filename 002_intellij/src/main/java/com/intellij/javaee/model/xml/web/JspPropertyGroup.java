package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * {@code <jsp-property-group>} of a web.xml: settings of the JSPs whose paths match its URL patterns.
 */
public interface JspPropertyGroup extends JavaeeDomModelElement {
  List<GenericDomValue<String>> getUrlPatterns();

  GenericDomValue<Boolean> getElIgnored();

  List<GenericDomValue<String>> getIncludePreludes();

  List<GenericDomValue<String>> getIncludeCodas();
}
