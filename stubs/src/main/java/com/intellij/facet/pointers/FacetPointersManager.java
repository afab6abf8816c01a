// Stand-in for the IDE host: makes facet pointers; one pointer per id, so pointers to one facet are equal.
package com.intellij.facet.pointers;

import com.intellij.facet.Facet;
import com.intellij.facet.impl.DefaultFacetsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ui.configuration.DefaultModulesProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.FacetsProvider;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FacetPointersManager {
  private static final Map<Project, FacetPointersManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Map<String, FacetPointer<?>> myPointers = new HashMap<>();
  private final Project myProject;

  private FacetPointersManager(Project project) {
    myProject = project;
  }

  public static FacetPointersManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, FacetPointersManager::new);
  }

  /** "module/facet type id/facet name" */
  public static String constructId(Facet facet) {
    return facet.getModule().getName() + "/" + facet.getType().getStringId() + "/" + facet.getName();
  }

  public <F extends Facet> FacetPointer<F> create(F facet) {
    return create(constructId(facet));
  }

  @SuppressWarnings("unchecked")
  public synchronized <F extends Facet> FacetPointer<F> create(String id) {
    return (FacetPointer<F>)myPointers.computeIfAbsent(id, i -> new IdPointer<>(i, myProject));
  }

  /**
   * These pointers keep the id they were made with, unlike the host's, whose ids follow when a
   * module or facet is renamed; here findFacet searches the module's facets again on every call.
   */
  private static final class IdPointer<F extends Facet> implements FacetPointer<F> {
    private final String myId;
    private final String[] myParts;
    private final Project myProject;

    private IdPointer(String id, Project project) {
      myId = id;
      myProject = project;
      myParts = id.split("/", 3);
    }

    @Override
    public String getId() {
      return myId;
    }

    @Override
    public String getModuleName() {
      return myParts[0];
    }

    @Override
    public String getFacetTypeId() {
      return myParts.length > 1 ? myParts[1] : "";
    }

    @Override
    public String getFacetName() {
      return myParts.length > 2 ? myParts[2] : "";
    }

    @Override
    @SuppressWarnings("unchecked")
    public F findFacet(ModulesProvider modulesProvider, FacetsProvider facetsProvider) {
      Module module = modulesProvider.getModule(getModuleName());
      if (module == null) return null;
      for (Facet facet : facetsProvider.getAllFacets(module)) {
        if (facet.getName().equals(getFacetName()) && facet.getType() != null && facet.getType().getStringId().equals(getFacetTypeId())) {
          return (F)facet;
        }
      }
      return null;
    }

    @Override
    public F getFacet() {
      return findFacet(new DefaultModulesProvider(myProject), DefaultFacetsProvider.INSTANCE);
    }

    @Override
    public String toString() {
      return myId;
    }
  }
}
