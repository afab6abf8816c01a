package com.intellij.javaee.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Collection;

/**
 * A kind of Java EE facet, with the artifact types that package it and where its classes and libraries go in them.
 */
public abstract class JavaeeFacetType<F extends JavaeeFacet, C extends FacetConfiguration> extends FacetType<F, C> {
  protected JavaeeFacetType(FacetTypeId<F> id, String stringId, String presentableName) {
    super(id, stringId, presentableName);
  }

  /** The artifact types a facet of this type is packaged in (exploded and archive). */
  public abstract Collection<? extends ArtifactType> getArtifactTypes();

  /** The type of the artifact made for a facet that is in none. */
  public abstract ArtifactType getExplodedArtifactType();

  /** Where libraries packed as jar files go in the artifact, e.g. "WEB-INF/lib". */
  public abstract String getDefaultUriForJar();

  /** Where class folders go in the artifact, e.g. "WEB-INF/classes". */
  public abstract String getDefaultUriForDirectory();

  /** Settings whose editor checks that the facet's resources are packaged in an artifact. */
  protected static FacetConfiguration createValidatedConfiguration() {
    return (editorContext, validatorsManager) -> {
      validatorsManager.registerValidator(new JavaeeFacetEditorValidator((JavaeeFacet)editorContext.getFacet(), editorContext));
      return new FacetEditorTab[0];
    };
  }
}
