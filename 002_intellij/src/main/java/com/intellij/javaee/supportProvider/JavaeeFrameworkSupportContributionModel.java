package com.intellij.javaee.supportProvider;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.ModifiableArtifact;

/**
 * What the Java EE framework support of the wizard set up: its facets, exploded artifacts and server run configuration
 * (null where it set up none).
 */
public interface JavaeeFrameworkSupportContributionModel {
  Project getProject();

  <F extends Facet> F getFacet(FacetTypeId<F> typeId);

  ModifiableArtifact getModifiableExplodedWarArtifact();

  ModifiableArtifact getModifiableExplodedEjbArtifact();

  ModifiableArtifact getModifiableExplodedEarArtifact();

  CommonModel getRunConfiguration();
}
