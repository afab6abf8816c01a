package com.intellij.javaee.model.common;

import java.util.List;

/**
 * The environment of a component (a bean, an interceptor): its references to beans, resources and web services.
 */
public interface EnvironmentGroup {
  List<? extends EjbReference> getEjbReferences();

  List<? extends Resource> getResources();

  List<? extends ServiceRef> getServiceRefs();
}
