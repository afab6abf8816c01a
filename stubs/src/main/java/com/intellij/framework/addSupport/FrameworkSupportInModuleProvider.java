// Stand-in for the IDE host: offers one framework type in the Add Framework Support wizard (registered as frameworkSupport).
package com.intellij.framework.addSupport;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.FrameworkVersion;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModuleType;

import java.util.List;

public abstract class FrameworkSupportInModuleProvider {
  public static final ExtensionPointName<FrameworkSupportInModuleProvider> EP_NAME = ExtensionPointName.create("com.intellij.frameworkSupport");

  public abstract FrameworkTypeEx getFrameworkType();

  public abstract FrameworkSupportInModuleConfigurable createConfigurable(FrameworkSupportModel model);

  public abstract boolean isEnabledForModuleType(ModuleType moduleType);

  public List<FrameworkVersion> getFrameworkVersions() {
    return List.of();
  }
}
