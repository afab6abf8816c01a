/*
 * Fills the artifact editor's tree of source items with one item for each Java EE facet of a
 * module that the artifact does not include yet. getSourceItems acts only under a module group
 * node: it asks getNotAddedFacets for that node's module and wraps each result. getNotAddedFacets
 * collects, through getAllJavaeeFacets, the facets of every registered Java EE facet type. It then
 * walks the artifact's facet resources elements and drops each facet that one of them resolves to.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.facet.JavaeeFacetUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ui.configuration.artifacts.sourceItems.ModuleSourceItemGroup;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingSourceItem;
import com.intellij.packaging.ui.PackagingSourceItemsProvider;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JavaeeFacetSourceItemsProvider extends PackagingSourceItemsProvider {
  @NotNull
  public Collection<? extends PackagingSourceItem> getSourceItems(@NotNull ArtifactEditorContext editorContext,
                                                                  @NotNull Artifact artifact,
                                                                  PackagingSourceItem parent) {
    final List<PackagingSourceItem> items = new ArrayList<PackagingSourceItem>();
    // Any other parent, including null at the top level, fails instanceof and yields an empty
    // list.
    if (parent instanceof ModuleSourceItemGroup) {
      final ModuleSourceItemGroup group = (ModuleSourceItemGroup)parent;
      for (JavaeeFacet facet : getNotAddedFacets(editorContext, artifact, group.getModule())) {
        items.add(new JavaeeFacetSourceItem(facet));
      }
    }
    return items;
  }

  public static Collection<? extends JavaeeFacet> getNotAddedFacets(final ArtifactEditorContext editorContext,
                                                                    Artifact artifact,
                                                                    final Module... modules) {
    // A HashSet drops duplicate facets and makes each removal cheap, but the result no longer
    // keeps the order of modules and facet types.
    final Set<JavaeeFacet> facets = new HashSet<JavaeeFacet>(getAllJavaeeFacets(editorContext, modules));
    ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(),
                                          new Processor<JavaeeFacetResourcesPackagingElement>() {
                                            public boolean process(JavaeeFacetResourcesPackagingElement element) {
                                              // If findFacet gives null, HashSet.remove does
                                              // nothing. Returning true keeps the walk going, so
                                              // every facet resources element in the artifact is
                                              // checked.
                                              facets.remove(element.findFacet(editorContext));
                                              return true;
                                            }
                                          }, editorContext, true);
    return facets;
  }

  public static List<JavaeeFacet> getAllJavaeeFacets(ArtifactEditorContext editorContext, Module[] modules) {
    List<JavaeeFacet> facets = new ArrayList<JavaeeFacet>();
    for (Module module : modules) {
      // For each module in turn, the facets of every Java EE facet type are appended, grouped by
      // type.
      for (FacetTypeId<? extends JavaeeFacet> facetTypeId : JavaeeFacetUtil.getInstance().getAllJavaeeFacetTypes()) {
        facets.addAll(editorContext.getFacetsProvider().getFacetsByType(module, facetTypeId));
      }
    }
    return facets;
  }
}
