/*
 * Lets the artifact editor create facet-resources layout nodes. canCreate and chooseAndCreate both
 * ask JavaeeFacetSourceItemsProvider.getNotAddedFacets for the Java EE facets that the artifact
 * does not yet package. Creation is offered only while that set is non-empty, and the dialog lists
 * exactly those facets. createEmpty builds an element that points at no facet.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.application.facet.JavaeeApplicationFacetType;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.ui.ArtifactEditorContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The "JavaEE Facet Resources" layout nodes: offered for the Java EE facets not yet packaged in the artifact.
 */
public class JavaeeFacetResourcesElementType extends PackagingElementType<JavaeeFacetResourcesPackagingElement> {
  @NonNls public static final String TYPE_ID = "javaee-facet-resources";

  public static JavaeeFacetResourcesElementType getInstance() {
    return getInstance(JavaeeFacetResourcesElementType.class);
  }

  public JavaeeFacetResourcesElementType() {
    super(TYPE_ID, "JavaEE Facet Resources");
  }

  @Override
  public Icon getCreateElementIcon() {
    return JavaeeApplicationFacetType.getInstance().getIcon();
  }

  @Override
  public boolean canCreate(@NotNull ArtifactEditorContext context, @NotNull Artifact artifact) {
    // Searches every module the editor's modules provider returns, so a facet in any of those
    // modules makes creation possible.
    return !JavaeeFacetSourceItemsProvider.getNotAddedFacets(context, artifact, context.getModulesProvider().getModules()).isEmpty();
  }

  @Override
  @NotNull
  public List<? extends JavaeeFacetResourcesPackagingElement> chooseAndCreate(@NotNull ArtifactEditorContext context, @NotNull Artifact artifact,
                                                                              @NotNull CompositePackagingElement<?> parent) {
    // The not-added facets are copied into a new list before they are handed to the dialog.
    List<JavaeeFacet> facets = new ArrayList<JavaeeFacet>(
      JavaeeFacetSourceItemsProvider.getNotAddedFacets(context, artifact, context.getModulesProvider().getModules()));
    ChooseFacetsDialog dialog = new ChooseFacetsDialog(context.getProject(), facets, "Choose Facets", "");
    dialog.show();
    List<JavaeeFacetResourcesPackagingElement> elements = new ArrayList<JavaeeFacetResourcesPackagingElement>();
    // If the dialog is cancelled, the list stays empty and nothing is added under the parent. On
    // OK, each chosen facet yields one element, in the order getChosenElements returns them.
    if (dialog.isOK()) {
      for (JavaeeFacet facet : dialog.getChosenElements()) {
        elements.add(new JavaeeFacetResourcesPackagingElement(facet));
      }
    }
    return elements;
  }

  @Override
  @NotNull
  public JavaeeFacetResourcesPackagingElement createEmpty(@NotNull Project project) {
    // The element has no facet pointer, so toString prints "javaee-facet-resources:null".
    return new JavaeeFacetResourcesPackagingElement(project);
  }
}
