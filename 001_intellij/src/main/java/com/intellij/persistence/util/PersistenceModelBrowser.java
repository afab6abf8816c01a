package com.intellij.persistence.util;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the persistence model: facets, units and what they map.
 */
public class PersistenceModelBrowser {
  /** The persistence facets of the unit's module that hold the unit. */
  public List<PersistenceFacet> getPersistenceFacets(PersistencePackage unit) {
    List<PersistenceFacet> result = new ArrayList<>();
    Module module = unit.getModule();
    if (module == null) return result;
    for (Facet<?> facet : FacetManager.getInstance(module).getAllFacets()) {
      if (facet instanceof PersistenceFacet && ((PersistenceFacet)facet).getPersistenceUnits().contains(unit)) result.add((PersistenceFacet)facet);
    }
    return result;
  }
}
