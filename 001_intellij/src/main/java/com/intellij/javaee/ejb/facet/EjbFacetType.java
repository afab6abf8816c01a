/*
 * Describes the EJB facet kind to the facet framework. It creates EjbFacet instances under
 * EjbFacet.ID with a validated default configuration. It also names the artifact types that
 * package the facet, with exploded EJB as the exploded one, and gives default URIs for the jar and
 * directory forms.
 */
package com.intellij.javaee.ejb.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.openapi.module.Module;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Arrays;
import java.util.Collection;

/**
 * The EJB facet type: packaged in EJB artifacts (exploded and jar).
 */
public class EjbFacetType extends JavaeeFacetType<EjbFacet, FacetConfiguration> {
  public EjbFacetType() {
    super(EjbFacet.ID, "ejb", "EJB");
  }

  @Override
  public FacetConfiguration createDefaultConfiguration() {
    return createValidatedConfiguration();
  }

  @Override
  public EjbFacet createFacet(Module module, String name, FacetConfiguration configuration, Facet underlyingFacet) {
    return new EjbFacet(this, module, name, configuration, underlyingFacet);
  }

  @Override
  public Collection<? extends ArtifactType> getArtifactTypes() {
    // Lists the exploded type first and the jar type second; getExplodedArtifactType returns the
    // same exploded type.
    return Arrays.asList(ExplodedEjbArtifactType.getInstance(), EjbJarArtifactType.getInstance());
  }

  @Override
  public ArtifactType getExplodedArtifactType() {
    return ExplodedEjbArtifactType.getInstance();
  }

  @Override
  public String getDefaultUriForJar() {
    // The jar form defaults to "lib", while the directory form below defaults to "/".
    return "lib";
  }

  @Override
  public String getDefaultUriForDirectory() {
    return "/";
  }
}
