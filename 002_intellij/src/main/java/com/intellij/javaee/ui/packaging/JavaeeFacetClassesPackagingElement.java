package com.intellij.javaee.ui.packaging;

import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the compiled classes of a Java EE facet's own source roots into an artifact (for a facet whose source roots are
 * only part of its module's).
 */
public class JavaeeFacetClassesPackagingElement extends FacetPackagingElementBase {
  public JavaeeFacetClassesPackagingElement(@NotNull Project project) {
    super(JavaeeFacetClassesElementType.getInstance(), project, null);
  }

  public JavaeeFacetClassesPackagingElement(@NotNull JavaeeFacet facet) {
    super(JavaeeFacetClassesElementType.getInstance(), facet.getModule().getProject(),
          FacetPointersManager.getInstance(facet.getModule().getProject()).create(facet));
  }

  /**
   * The node for the facet's classes: the whole module output when the facet's source roots cover the module's
   * production roots (or the facet has none of its own), else a node for the facet's classes only.
   */
  public static PackagingElement<?> createPackagingElementForFacetClasses(@NotNull JavaeeFacet facet, @NotNull PackagingElementResolvingContext context) {
    Module module = facet.getModule();
    List<String> facetRoots = facet instanceof WebFacet ? ((WebFacet)facet).getWebSourceRootUrls()
                              : facet instanceof EjbFacet ? ((EjbFacet)facet).getEjbSourceRootUrls() : null;
    if (facetRoots == null || !JavaeeFacetClassesElementType.coversPartOfModule(
      facetRoots, JavaeeFacetClassesElementType.getModuleProductionSourceRootUrls(context.getModulesProvider().getRootModel(module)))) {
      return new ModuleOutputPackagingElement(ModulePointerManager.getInstance(module.getProject()).create(module));
    }
    return new JavaeeFacetClassesPackagingElement(facet);
  }

  @Override
  public PackagingElementOutputKind getFilesKind(PackagingElementResolvingContext context) {
    return PackagingElementOutputKind.DIRECTORIES_WITH_CLASSES;
  }

  @Override
  public String toString() {
    return "javaee-facet-classes:" + (myFacetPointer != null ? myFacetPointer.getId() : null);
  }
}
