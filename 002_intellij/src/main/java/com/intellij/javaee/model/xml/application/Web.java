package com.intellij.javaee.model.xml.application;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * The {@code <web>} of an application.xml module: the web module's archive and context root.
 */
public interface Web extends DomElement {
  GenericDomValue<String> getWebUri();

  GenericDomValue<String> getContextRoot();
}
