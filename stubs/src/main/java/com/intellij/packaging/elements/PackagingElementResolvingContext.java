// Stand-in for the IDE host: where layout nodes look up the artifacts, modules and facets they name.
package com.intellij.packaging.elements;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.FacetsProvider;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.packaging.artifacts.ArtifactModel;

public interface PackagingElementResolvingContext {
  Project getProject();

  ArtifactModel getArtifactModel();

  ModulesProvider getModulesProvider();

  FacetsProvider getFacetsProvider();
}
