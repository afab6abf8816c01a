// Stand-in for the Spring plug-in: its facet, by its type id.
package com.intellij.spring.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;

public class SpringFacet extends Facet<FacetConfiguration> {
  public static final FacetTypeId<SpringFacet> FACET_TYPE_ID = new FacetTypeId<>("spring");

  public SpringFacet(Module module) {
    super(FACET_TYPE_ID, module, "Spring");
  }
}
