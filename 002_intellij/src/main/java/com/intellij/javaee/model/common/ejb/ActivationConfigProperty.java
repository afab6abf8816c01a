package com.intellij.javaee.model.common.ejb;

import com.intellij.util.xml.GenericValue;

/**
 * A property of a message-driven bean's activation configuration.
 */
public interface ActivationConfigProperty {
  GenericValue<String> getPropertyName();
}
