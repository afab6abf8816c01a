/*
 * Wraps one Java EE facet as a source item in the artifact editor. Choosing the item creates a
 * single resources element for that facet through JavaeeArtifactUtil.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingSourceItem;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A Java EE facet in the artifact editor's "available elements" tree; it adds the facet's resources.
 */
public class JavaeeFacetSourceItem extends PackagingSourceItem {
  private final JavaeeFacet myFacet;

  public JavaeeFacetSourceItem(@NotNull JavaeeFacet facet) {
    myFacet = facet;
  }

  @Override
  @NotNull
  public List<? extends PackagingElement<?>> createElements(@NotNull ArtifactEditorContext context) {
    return Collections.singletonList(JavaeeArtifactUtil.getInstance().createFacetResourcesElement(myFacet));
  }

  @Override
  public boolean equals(Object o) {
    // Items are equal when they wrap equal facets, and hashCode uses the facet's hash to match. As
    // a result, two items for the same facet count as duplicates in hash-based collections.
    return o instanceof JavaeeFacetSourceItem && myFacet.equals(((JavaeeFacetSourceItem)o).myFacet);
  }

  @Override
  public int hashCode() {
    return myFacet.hashCode();
  }
}
