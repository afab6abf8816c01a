package com.intellij.javaee.model.xml;

import com.intellij.util.xml.GenericDomValue;

/**
 * A {@code <resource-env-ref>} of a descriptor: a resource of the environment (a transaction, a context...).
 */
public interface ResourceEnvRef extends ResourceRef {
  GenericDomValue<String> getResourceEnvRefName();

  @Override
  default GenericDomValue<String> getName() {
    return getResourceEnvRefName();
  }
}
