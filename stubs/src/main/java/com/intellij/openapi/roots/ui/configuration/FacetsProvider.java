// Stand-in for the IDE host: gives the facets of modules (the saved ones, or those being edited).
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;

import java.util.Collection;

public interface FacetsProvider {
  Facet[] getAllFacets(Module module);

  <F extends Facet> Collection<F> getFacetsByType(Module module, FacetTypeId<F> type);
}
