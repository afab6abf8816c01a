// Stand-in for the IDE host: the project-wide facet listeners by facet type, told of the facets the facet managers add.
package com.intellij.facet;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ProjectWideFacetListenersRegistry {
  private static final Map<Project, ProjectWideFacetListenersRegistry> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());

  public static ProjectWideFacetListenersRegistry getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new ProjectWideFacetListenersRegistry());
  }

  private final Map<FacetTypeId<?>, java.util.List<ProjectWideFacetAdapter<?>>> myListeners = new java.util.HashMap<>();

  public <F extends Facet> void registerListener(FacetTypeId<F> typeId, ProjectWideFacetAdapter<F> listener) {
    myListeners.computeIfAbsent(typeId, id -> new java.util.ArrayList<>()).add(listener);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  void facetAdded(Facet<?> facet) {
    // Only additions reach listeners in this stub, since nothing here calls facetRemoved or
    // facetConfigurationChanged; the IDE's registry also tells listeners of removed facets and
    // changed configurations.
    for (ProjectWideFacetAdapter listener : myListeners.getOrDefault(facet.getTypeId(), java.util.List.of())) listener.facetAdded(facet);
  }
}
