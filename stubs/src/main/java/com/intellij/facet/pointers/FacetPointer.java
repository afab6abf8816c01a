// Stand-in for the IDE host: refers to a facet by "module/facet type id/facet name" and finds it again.
package com.intellij.facet.pointers;

import com.intellij.facet.Facet;
import com.intellij.openapi.roots.ui.configuration.FacetsProvider;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

public interface FacetPointer<F extends Facet> {
  String getId();

  String getModuleName();

  String getFacetTypeId();

  String getFacetName();

  /** The facet among the modules and facets given (saved or being edited), or null. */
  F findFacet(ModulesProvider modulesProvider, FacetsProvider facetsProvider);

  /** The facet among the project's saved modules, or null. */
  F getFacet();
}
