// Stand-in for the IDE host: the facets of a module, kept in memory.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FacetManager {
  private static final Map<Module, FacetManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final List<Facet<?>> myFacets = new ArrayList<>();
  private long myModificationCount;
  private final Module myModule;

  private FacetManager(Module module) {
    myModule = module;
  }

  @SuppressWarnings("unchecked")
  public <F extends Facet, C extends FacetConfiguration> F createFacet(FacetType<F, C> type, String name, Facet underlying) {
    return type.createFacet(myModule, name, type.createDefaultConfiguration(), underlying);
  }

  public ModifiableFacetModel createModifiableModel() {
    return new ModifiableFacetModel(this);
  }

  public static FacetManager getInstance(Module module) {
    // The host keeps one FacetManager per module as a module service; this stub instead keeps them
    // in a weak map and makes a new one for any module passed in.
    return ourInstances.computeIfAbsent(module, FacetManager::new);
  }

  /** A facet added to the module, as the module's settings or a framework's setup do. */
  public void addFacet(Facet<?> facet) {
    synchronized (this) {
      myFacets.add(facet);
      myModificationCount++;
    }
    ProjectWideFacetListenersRegistry.getInstance(myModule.getProject()).facetAdded(facet);
  }

  /** Counts the changes of the module's facets. */
  public synchronized long getModificationCount() {
    return myModificationCount;
  }

  @SuppressWarnings("unchecked")
  public synchronized <F extends Facet> Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
    List<F> result = new ArrayList<>();
    for (Facet<?> facet : myFacets) {
      if (facet.getTypeId() == typeId) result.add((F)facet);
    }
    return result;
  }

  public synchronized Facet[] getAllFacets() {
    return myFacets.toArray(new Facet[0]);
  }
}
