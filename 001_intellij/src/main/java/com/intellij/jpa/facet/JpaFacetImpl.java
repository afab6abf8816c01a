/*
 * A concrete JPA facet that passes its type, module, name, configuration and underlying facet
 * unchanged to JpaFacet.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;

public class JpaFacetImpl extends JpaFacet {
  public JpaFacetImpl(FacetType<?, ?> type, Module module, String name, JpaFacetConfiguration configuration, Facet<?> underlyingFacet) {
    super(type, module, name, configuration, underlyingFacet);
  }
}
