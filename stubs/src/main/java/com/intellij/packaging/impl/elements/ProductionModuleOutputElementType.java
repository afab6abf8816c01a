// Stand-in for the IDE host: the kind of layout node that holds the production output of a module.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.ui.ArtifactEditorContext;

import javax.swing.Icon;
import java.util.List;

public class ProductionModuleOutputElementType extends PackagingElementType<ProductionModuleOutputPackagingElement> {
  public static final ProductionModuleOutputElementType ELEMENT_TYPE = new ProductionModuleOutputElementType();

  private ProductionModuleOutputElementType() {
    super("module-output", "Module Output");
  }

  @Override
  public Icon getCreateElementIcon() {
    return null;
  }

  /** Module outputs are added from the artifact editor's source items. */
  @Override
  public boolean canCreate(ArtifactEditorContext context, Artifact artifact) {
    return false;
  }

  @Override
  public List<? extends ProductionModuleOutputPackagingElement> chooseAndCreate(ArtifactEditorContext context, Artifact artifact,
                                                                                 CompositePackagingElement<?> parent) {
    return List.of();
  }

  @Override
  public ProductionModuleOutputPackagingElement createEmpty(Project project) {
    return new ProductionModuleOutputPackagingElement(null);
  }
}
