// Stand-in for the IDE host: a module's group in the "available elements" tree; it makes a node with the module output.
package com.intellij.openapi.roots.ui.configuration.artifacts.sourceItems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.impl.elements.ProductionModuleOutputPackagingElement;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingSourceItem;

import java.util.List;

public class ModuleSourceItemGroup extends PackagingSourceItem {
  private final Module myModule;

  public ModuleSourceItemGroup(Module module) {
    myModule = module;
  }

  public Module getModule() {
    return myModule;
  }

  @Override
  public List<? extends PackagingElement<?>> createElements(ArtifactEditorContext context) {
    return List.of(new ProductionModuleOutputPackagingElement(ModulePointerManager.getInstance(context.getProject()).create(myModule)));
  }

  @Override
  public PackagingElementOutputKind getKindOfProducedElements() {
    return PackagingElementOutputKind.DIRECTORIES_WITH_CLASSES;
  }
}
