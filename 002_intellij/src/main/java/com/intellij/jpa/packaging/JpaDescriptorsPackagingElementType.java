/*
 * Defines the "jpa-descriptors" packaging element type for artifact layouts. chooseAndCreate walks
 * every module the editor context provides and makes one element for each JPA facet it finds.
 * canCreate asks chooseAndCreate and reports whether the list is non-empty, so it is true only
 * when at least one JPA facet exists. createEmpty makes an element with no facet.
 */
package com.intellij.jpa.packaging;

import com.intellij.facet.FacetManager;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.util.JavaeeIcons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The "JPA descriptors" layout nodes: one for each JPA facet of the project's modules.
 */
public class JpaDescriptorsPackagingElementType extends PackagingElementType<JpaDescriptorsPackagingElement> {
  public JpaDescriptorsPackagingElementType() {
    // The first argument is the type's id and the second is its presentable name.
    super("jpa-descriptors", "JPA Descriptors");
  }

  public static JpaDescriptorsPackagingElementType getInstance() {
    return getInstance(JpaDescriptorsPackagingElementType.class);
  }

  @Override
  public Icon getCreateElementIcon() {
    return JavaeeIcons.JPA_ICON;
  }

  @Override
  public boolean canCreate(ArtifactEditorContext context, Artifact artifact) {
    // The whole list is built just to test whether it is empty; the null parent is harmless
    // because chooseAndCreate does not read it.
    return !chooseAndCreate(context, artifact, null).isEmpty();
  }

  @Override
  public List<? extends JpaDescriptorsPackagingElement> chooseAndCreate(ArtifactEditorContext context, Artifact artifact, CompositePackagingElement<?> parent) {
    List<JpaDescriptorsPackagingElement> result = new ArrayList<>();
    for (Module module : context.getModulesProvider().getModules()) {
      // Two modules with one JPA facet each give two elements, in module order, all tied to the
      // context's project.
      for (JpaFacet facet : FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID)) {
        result.add(new JpaDescriptorsPackagingElement(context.getProject(), facet));
      }
    }
    return result;
  }

  @Override
  public JpaDescriptorsPackagingElement createEmpty(Project project) {
    // The element is built with a null facet.
    return new JpaDescriptorsPackagingElement(project, null);
  }
}
