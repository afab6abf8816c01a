package com.intellij.javaee.artifact;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Java EE artifact types and the links between Java EE facets and the artifacts that package them
 * (an application service).
 */
public abstract class JavaeeArtifactUtil {
  public static JavaeeArtifactUtil getInstance() {
    return ServiceManager.getService(JavaeeArtifactUtil.class);
  }

  public abstract ExplodedEarArtifactType getExplodedEarArtifactType();

  public abstract ExplodedEjbArtifactType getExplodedEjbArtifactType();

  public abstract EarArtifactType getEarArtifactType();

  public abstract EjbJarArtifactType getEjbJarArtifactType();

  /** A layout node that puts the facet's resources (descriptors, web resources) into an artifact. */
  public abstract PackagingElement<?> createFacetResourcesElement(@NotNull JavaeeFacet facet);

  public abstract boolean isArchive(ArtifactType artifactType);

  public abstract boolean isJavaeeApplication(@NotNull ArtifactType artifactType);

  public abstract boolean isEjbApplication(@NotNull ArtifactType artifactType);

  /** The facets (of the type, or of every type when null) whose resources the artifact packages. */
  public abstract <F extends JavaeeFacet> Collection<F> getFacetsIncludedInArtifact(@NotNull Project project, @NotNull Artifact artifact,
                                                                                    @Nullable FacetTypeId<F> facetType);

  /** The artifacts of the type (of every Java EE type when null) that package the facet's resources. */
  @NotNull
  public abstract Collection<Artifact> getArtifactsContainingFacet(@NotNull JavaeeFacet facet, @Nullable ArtifactType artifactType);

  @NotNull
  public abstract Collection<Artifact> getArtifactsContainingFacet(@NotNull JavaeeFacet facet, PackagingElementResolvingContext context,
                                                                   Collection<? extends ArtifactType> artifactTypes, boolean transitively);

  /** Puts the library into every artifact of the facet's kind that packages the facet. */
  public abstract void addLibraryToAllArtifactsContainingFacet(@NotNull Library library, @NotNull JavaeeFacet facet);
}
