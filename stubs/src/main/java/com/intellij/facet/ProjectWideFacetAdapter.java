// Stand-in for the IDE host: a listener of the facets of one type in all modules of a project.
package com.intellij.facet;

public abstract class ProjectWideFacetAdapter<F extends Facet> {
  public void facetAdded(F facet) {
  }

  public void facetRemoved(F facet) {
  }

  public void facetConfigurationChanged(F facet) {
  }
}
