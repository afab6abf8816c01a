/*
 * Offers application server support in the Add Framework Support flow. The framework type is the
 * registered AppServerFrameworkType extension, each call builds a new configurable around the
 * wizard's model, and modules of every type are accepted.
 */
package com.intellij.javaee.appServers.supportProvider;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.javaee.supportProvider.appServers.AppServerSupportConfigurable;
import com.intellij.openapi.module.ModuleType;

/**
 * Offers the "Application Server" framework in the Add Framework Support wizard, edited by AppServerSupportConfigurable.
 */
public class AppServerSupportProvider extends FrameworkSupportInModuleProvider {
  public FrameworkTypeEx getFrameworkType() {
    // Looks up the registered extension instance rather than constructing a new framework type.
    return FrameworkTypeEx.EP_NAME.findExtension(AppServerFrameworkType.class);
  }

  public FrameworkSupportInModuleConfigurable createConfigurable(FrameworkSupportModel model) {
    return new AppServerSupportConfigurable(model);
  }

  public boolean isEnabledForModuleType(ModuleType moduleType) {
    return true;
  }
}
