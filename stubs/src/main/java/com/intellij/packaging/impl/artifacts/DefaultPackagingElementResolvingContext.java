// Stand-in for the IDE host: resolves layout nodes against the project's saved artifacts, modules and facets.
package com.intellij.packaging.impl.artifacts;

import com.intellij.facet.impl.DefaultFacetsProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.DefaultModulesProvider;
import com.intellij.openapi.roots.ui.configuration.FacetsProvider;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactModel;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

public class DefaultPackagingElementResolvingContext implements PackagingElementResolvingContext {
  private final Project myProject;

  public DefaultPackagingElementResolvingContext(Project project) {
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ArtifactModel getArtifactModel() {
    return ArtifactManager.getInstance(myProject);
  }

  @Override
  public ModulesProvider getModulesProvider() {
    return new DefaultModulesProvider(myProject);
  }

  @Override
  public FacetsProvider getFacetsProvider() {
    return DefaultFacetsProvider.INSTANCE;
  }
}
