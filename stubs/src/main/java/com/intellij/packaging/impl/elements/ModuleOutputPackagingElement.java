// Stand-in for the IDE host: an artifact layout node holding the compile output of a module.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointer;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;

public class ModuleOutputPackagingElement extends PackagingElement<ModuleOutputPackagingElement> {
  private final ModulePointer myModulePointer;

  public ModuleOutputPackagingElement(ModulePointer modulePointer) {
    this(modulePointer, null);
  }

  protected ModuleOutputPackagingElement(ModulePointer modulePointer, PackagingElementType<?> type) {
    super(type);
    myModulePointer = modulePointer;
  }

  public String getModuleName() {
    // A null pointer, which the element type's createEmpty makes, throws here, while the IDE's
    // getter gives null.
    return myModulePointer.getModuleName();
  }

  public Module findModule() {
    return myModulePointer.getModule();
  }

  /** The module among those the context gives (saved, or being edited). */
  public Module findModule(PackagingElementResolvingContext context) {
    return context.getModulesProvider().getModule(getModuleName());
  }

  @Override
  public PackagingElementOutputKind getFilesKind(PackagingElementResolvingContext context) {
    return PackagingElementOutputKind.DIRECTORIES_WITH_CLASSES;
  }

  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    return element instanceof ModuleOutputPackagingElement && ((ModuleOutputPackagingElement)element).getModuleName().equals(getModuleName());
  }
}
