/*
 * Defines the packaging element type that puts the classes of Java EE web and EJB facets into an
 * artifact, offered only for facets whose own source roots cover part, but not all, of their
 * module's production source roots. The editor calls canCreate to decide whether to offer the
 * element at all. chooseAndCreate then gathers the same facets, shows a chooser dialog and wraps
 * each picked facet in a new packaging element. Both paths reuse
 * getJavaeeFacetsWithModifiedSourceRoots, which tests each facet against its module through
 * coversPartOfModule.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.application.facet.JavaeeApplicationFacetType;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.ui.ArtifactEditorContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JavaeeFacetClassesElementType extends PackagingElementType<JavaeeFacetClassesPackagingElement> {
  @NonNls public static final String TYPE_ID = "javaee-facet-classes";

  public static JavaeeFacetClassesElementType getInstance() {
    //noinspection ConstantConditions
    return getInstance(JavaeeFacetClassesElementType.class);
  }

  public JavaeeFacetClassesElementType() {
    super(TYPE_ID, "JavaEE Facet Classes");
  }

  @NotNull
  public List<? extends JavaeeFacetClassesPackagingElement> chooseAndCreate(@NotNull ArtifactEditorContext context, @NotNull Artifact artifact,
                                                                            @NotNull CompositePackagingElement<?> parent) {
    // The candidates are recomputed here rather than carried over from canCreate, so the dialog
    // lists the modules and facets the context provides at the moment it opens.
    Collection<? extends JavaeeFacet> facets = getJavaeeFacetsWithModifiedSourceRoots(context);
    final ChooseFacetsDialog dialog = new ChooseFacetsDialog(context.getProject(), new ArrayList<JavaeeFacet>(facets), "Choose Facets", "");
    dialog.show();
    final List<JavaeeFacetClassesPackagingElement> elements = new ArrayList<JavaeeFacetClassesPackagingElement>();
    // If the dialog is cancelled, an empty list is returned and no elements are built.
    if (dialog.isOK()) {
      for (JavaeeFacet facet : dialog.getChosenElements()) {
        elements.add(new JavaeeFacetClassesPackagingElement(facet));
      }
    }
    return elements;
  }

  /**
   * Collects web and EJB facets with source roots of their own that do not cover every production source root
   * of their module. A module with no production roots yields no facets, since containsAll on an
   * empty list is true.
   */
  private static List<JavaeeFacet> getJavaeeFacetsWithModifiedSourceRoots(ArtifactEditorContext context) {
    List<JavaeeFacet> facets = new ArrayList<JavaeeFacet>();
    ModulesProvider modulesProvider = context.getModulesProvider();
    for (Module module : modulesProvider.getModules()) {
      // Each module's roots are fetched once and compared against every web and EJB facet of that
      // module.
      List<String> moduleSourceRoots = getModuleProductionSourceRootUrls(modulesProvider.getRootModel(module));
      Collection<WebFacet> webFacets = context.getFacetsProvider().getFacetsByType(module, WebFacet.ID);
      for (WebFacet webFacet : webFacets) {
        final List<String> webSourceRoots = webFacet.getWebSourceRootUrls();
        // Example: module roots [src, gen] with web facet roots [src] give a non-empty list that
        // lacks gen, so the facet is kept; facet roots [src, gen] or [] leave it out.
        if (coversPartOfModule(webSourceRoots, moduleSourceRoots)) {
          facets.add(webFacet);
        }
      }
      for (EjbFacet ejbFacet : context.getFacetsProvider().getFacetsByType(module, EjbFacet.ID)) {
        final List<String> ejbModuleRoots = ejbFacet.getEjbSourceRootUrls();
        if (coversPartOfModule(ejbModuleRoots, moduleSourceRoots)) {
          facets.add(ejbFacet);
        }
      }
    }
    return facets;
  }

  /** Whether a facet has source roots of its own that do not cover every production source root of its module. */
  static boolean coversPartOfModule(List<String> facetRoots, List<String> moduleSourceRoots) {
    // Roots are matched as exact URL strings, so the same folder written two different ways does
    // not count as covered.
    return !facetRoots.isEmpty() && !facetRoots.containsAll(moduleSourceRoots);
  }

  @NotNull
  public static List<String> getModuleProductionSourceRootUrls(ModuleRootModel rootModel) {
    // Passing false leaves test source roots out, so only production roots take part in the
    // comparison.
    return Arrays.asList(rootModel.getSourceRootUrls(false));
  }

  @NotNull
  public JavaeeFacetClassesPackagingElement createEmpty(@NotNull Project project) {
    return new JavaeeFacetClassesPackagingElement(project);
  }

  public Icon getCreateElementIcon() {
    // The icon is borrowed from the Java EE application facet type.
    return JavaeeApplicationFacetType.getInstance().getIcon();
  }

  public boolean canCreate(@NotNull ArtifactEditorContext context, @NotNull Artifact artifact) {
    // This runs the full scan over every module and facet on each call, the same scan that
    // chooseAndCreate repeats.
    return !getJavaeeFacetsWithModifiedSourceRoots(context).isEmpty();
  }
}
