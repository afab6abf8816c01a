// Stand-in for the IDE host: the saved modules of a project, from its ModuleManager.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModel;

public class DefaultModulesProvider implements ModulesProvider {
  private final Project myProject;

  public DefaultModulesProvider(Project project) {
    myProject = project;
  }

  @Override
  public Module[] getModules() {
    return ModuleManager.getInstance(myProject).getModules();
  }

  @Override
  public Module getModule(String name) {
    return ModuleManager.getInstance(myProject).findModuleByName(name);
  }

  @Override
  public ModuleRootModel getRootModel(Module module) {
    return ModuleRootManager.getInstance(module);
  }
}
