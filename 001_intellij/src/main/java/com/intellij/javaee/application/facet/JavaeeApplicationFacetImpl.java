package com.intellij.javaee.application.facet;

import com.intellij.facet.Facet;
import com.intellij.openapi.module.Module;

/**
 * A Java EE Application facet made by its type with its own configuration.
 */
public class JavaeeApplicationFacetImpl extends JavaeeApplicationFacet {
  public JavaeeApplicationFacetImpl(JavaeeApplicationFacetType facetType, Module module, String name,
                                    JavaeeApplicationFacetConfiguration configuration, Facet<?> underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }
}
