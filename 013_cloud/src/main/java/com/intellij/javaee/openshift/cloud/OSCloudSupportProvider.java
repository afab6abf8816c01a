/*
 * Registers OpenShift in the Add Framework Support wizard under the framework type id "openshift",
 * shown as "OpenShift". For each support model it builds a new OSCloudSupportConfigurable page,
 * and it offers support on every module type.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.openapi.module.ModuleType;

/**
 * Offers OpenShift in the Add Framework Support wizard, with the page that adds an application to the module.
 */
public class OSCloudSupportProvider extends FrameworkSupportInModuleProvider {
  private static final FrameworkTypeEx FRAMEWORK_TYPE = new FrameworkTypeEx("openshift") {
    @Override
    public String getPresentableName() {
      return "OpenShift";
    }
  };

  @Override
  public FrameworkTypeEx getFrameworkType() {
    return FRAMEWORK_TYPE;
  }

  @Override
  public FrameworkSupportInModuleConfigurable createConfigurable(FrameworkSupportModel model) {
    return new OSCloudSupportConfigurable(model);
  }

  @Override
  public boolean isEnabledForModuleType(ModuleType moduleType) {
    // No module type is excluded, so OpenShift is offered for any module.
    return true;
  }
}
