// Stand-in for the IDE host: facets to add to a module, added on commit.
package com.intellij.facet;

import java.util.ArrayList;
import java.util.List;

public class ModifiableFacetModel {
  private final FacetManager myManager;
  private final List<Facet<?>> myAdded = new ArrayList<>();

  ModifiableFacetModel(FacetManager manager) {
    myManager = manager;
  }

  public void addFacet(Facet<?> facet) {
    myAdded.add(facet);
  }

  public void commit() {
    myAdded.forEach(myManager::addFacet);
    myAdded.clear();
  }
}
