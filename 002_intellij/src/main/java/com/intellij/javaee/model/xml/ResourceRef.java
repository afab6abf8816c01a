/*
 * Maps a resource-ref onto the common Resource view: its name comes from res-ref-name and its
 * lookup from the shared lookup-name of the resource group.
 */
package com.intellij.javaee.model.xml;

import com.intellij.javaee.model.common.Resource;
import com.intellij.util.xml.GenericDomValue;

/**
 * A {@code <resource-ref>} of a descriptor.
 */
public interface ResourceRef extends ResourceGroup, Resource {
  GenericDomValue<String> getResRefName();

  @Override
  default GenericDomValue<String> getName() {
    return getResRefName();
  }

  @Override
  default GenericDomValue<String> getLookup() {
    return getLookupName();
  }
}
