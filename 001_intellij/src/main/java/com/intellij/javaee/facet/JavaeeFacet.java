package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;

/**
 * A Java EE facet of a module (EJB, web, application, ...): its descriptors and sources.
 */
public abstract class JavaeeFacet<C> extends Facet<C> {
  protected JavaeeFacet(FacetTypeId<?> typeId, Module module, String name) {
    super(typeId, module, name);
  }

  /** A facet made by its type (JavaeeFacetType.createFacet). */
  protected JavaeeFacet(FacetType<?, ?> type, Module module, String name, C configuration, Facet<?> underlyingFacet) {
    super(type, module, name, configuration, underlyingFacet);
  }
}
