/*
 * Packaging element for a facet's resources. It identifies its facet by a pointer made through
 * FacetPointersManager for the facet's project; the project-only constructor leaves the pointer
 * null.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Puts a Java EE facet's resources (its descriptors and web resources) into an artifact.
 */
public class JavaeeFacetResourcesPackagingElement extends FacetPackagingElementBase {
  public JavaeeFacetResourcesPackagingElement(@NotNull Project project) {
    super(JavaeeFacetResourcesElementType.getInstance(), project, null);
  }

  public JavaeeFacetResourcesPackagingElement(@NotNull JavaeeFacet facet) {
    super(JavaeeFacetResourcesElementType.getInstance(), facet.getModule().getProject(),
          FacetPointersManager.getInstance(facet.getModule().getProject()).create(facet));
  }

  @Override
  public String toString() {
    // Appends the pointer's id, or null when no facet pointer is set.
    return "javaee-facet-resources:" + (myFacetPointer != null ? myFacetPointer.getId() : null);
  }
}
