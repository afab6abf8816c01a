package com.intellij.javaee.application.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.model.xml.application.JavaeeApplication;
import com.intellij.openapi.module.Module;

/**
 * The Java EE application facet of a module: the enterprise application (EAR) made of other modules.
 */
public class JavaeeApplicationFacet extends JavaeeFacet<FacetConfiguration> {
  public static final FacetTypeId<JavaeeApplicationFacet> ID = new FacetTypeId<>("javaeeApplication");

  public JavaeeApplicationFacet(FacetType<?, ?> type, Module module, String name, FacetConfiguration configuration, Facet<?> underlyingFacet) {
    super(type, module, name, configuration, underlyingFacet);
  }

  /** The root of the facet's application.xml; null when it has none. */
  public JavaeeApplication getRoot() {
    return findRoot(JavaeeApplication.class);
  }
}
