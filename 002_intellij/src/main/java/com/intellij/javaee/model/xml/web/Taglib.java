package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * {@code <taglib>} of a web.xml: a taglib URI and the location of its descriptor.
 */
public interface Taglib extends JavaeeDomModelElement {
  GenericDomValue<String> getTaglibUri();

  GenericDomValue<String> getTaglibLocation();
}
