/*
 * Ties the web facet kind to the facet framework: getInstance looks up the registered instance by
 * its class, createFacet builds WebFacet objects, and the remaining methods tell packaging which
 * artifact types carry such a facet and where library jars and class folders go inside them.
 */
package com.intellij.javaee.web.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.module.Module;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Arrays;
import java.util.Collection;

/**
 * The web facet type: packaged in web application artifacts (exploded and WAR).
 */
public class WebFacetType extends JavaeeFacetType<WebFacet, FacetConfiguration> {
  public WebFacetType() {
    super(WebFacet.ID, "web", "Web");
  }

  public static WebFacetType getInstance() {
    return FacetType.findInstance(WebFacetType.class);
  }

  @Override
  public FacetConfiguration createDefaultConfiguration() {
    return createValidatedConfiguration();
  }

  @Override
  public WebFacet createFacet(Module module, String name, FacetConfiguration configuration, Facet underlyingFacet) {
    return new WebFacet(this, module, name, configuration, underlyingFacet);
  }

  @Override
  public Collection<? extends ArtifactType> getArtifactTypes() {
    // The exploded WAR type is listed here and is also the answer of getExplodedArtifactType
    // below.
    return Arrays.asList(ExplodedWarArtifactType.getInstance(), WarArtifactType.getInstance());
  }

  @Override
  public ArtifactType getExplodedArtifactType() {
    return ExplodedWarArtifactType.getInstance();
  }

  @Override
  public String getDefaultUriForJar() {
    // Paths inside the WAR layout: jars go under WEB-INF/lib, folders of classes under
    // WEB-INF/classes.
    return "WEB-INF/lib";
  }

  @Override
  public String getDefaultUriForDirectory() {
    return "WEB-INF/classes";
  }
}
