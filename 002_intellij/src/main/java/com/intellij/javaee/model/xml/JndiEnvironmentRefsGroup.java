package com.intellij.javaee.model.xml;

import com.intellij.javaee.model.common.EnvironmentGroup;

import java.util.List;
import java.util.stream.Stream;

/**
 * The environment of a component in a descriptor (the schema's JNDI environment references group): its references to beans,
 * resources and web services.
 */
public interface JndiEnvironmentRefsGroup extends JavaeeDomModelElement, EnvironmentGroup {
  List<EjbRef> getEjbRefs();

  List<EjbRef> getEjbLocalRefs();

  List<ResourceRef> getResourceRefs();

  List<ResourceEnvRef> getResourceEnvRefs();

  @Override
  List<ServiceRef> getServiceRefs();

  @Override
  default List<EjbRef> getEjbReferences() {
    return Stream.concat(getEjbRefs().stream(), getEjbLocalRefs().stream()).toList();
  }

  @Override
  default List<ResourceRef> getResources() {
    return Stream.concat(getResourceRefs().stream(), getResourceEnvRefs().stream()).toList();
  }
}
