package com.intellij.javaee.model.xml;

import com.intellij.javaee.model.common.EjbReference;
import com.intellij.util.xml.GenericDomValue;

/**
 * An {@code <ejb-ref>} or {@code <ejb-local-ref>} of a descriptor.
 */
public interface EjbRef extends ResourceGroup, EjbReference {
  GenericDomValue<String> getEjbRefName();

  @Override
  default GenericDomValue<String> getName() {
    return getEjbRefName();
  }
}
