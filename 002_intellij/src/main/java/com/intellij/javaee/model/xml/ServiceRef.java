/*
 * Gives a service-ref the common service reference's name, read from its own service-ref-name
 * element.
 */
package com.intellij.javaee.model.xml;

import com.intellij.util.xml.GenericDomValue;

/**
 * A {@code <service-ref>} of a descriptor.
 */
public interface ServiceRef extends ResourceGroup, com.intellij.javaee.model.common.ServiceRef {
  GenericDomValue<String> getServiceRefName();

  @Override
  default GenericDomValue<String> getName() {
    return getServiceRefName();
  }
}
