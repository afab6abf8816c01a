// Stand-in for the IDE host: an artifact layout node holding the production output of a module.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.module.ModulePointer;

public class ProductionModuleOutputPackagingElement extends ModuleOutputPackagingElement {
  public ProductionModuleOutputPackagingElement(ModulePointer modulePointer) {
    super(modulePointer, ProductionModuleOutputElementType.ELEMENT_TYPE);
  }
}
