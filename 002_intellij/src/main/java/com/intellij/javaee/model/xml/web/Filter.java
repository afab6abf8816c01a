package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.web.CommonFilter;
import com.intellij.util.xml.GenericDomValue;

/**
 * A {@code <filter>} of web.xml: its name and class.
 */
public interface Filter extends CommonFilter, JavaeeDomModelElement {
  GenericDomValue<String> getFilterName();

  GenericDomValue<String> getFilterClass();
}
