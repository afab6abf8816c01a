package com.intellij.javaee.model.xml.application;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * A {@code <module>} of application.xml: one of an EJB jar, an application client jar, a resource adapter or a web module.
 */
public interface JavaeeModule extends DomElement {
  GenericDomValue<String> getEjb();

  GenericDomValue<String> getJava();

  GenericDomValue<String> getConnector();

  Web getWeb();
}
