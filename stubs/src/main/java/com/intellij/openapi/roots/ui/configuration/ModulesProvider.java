// Stand-in for the IDE host: gives the modules of a project and their root models (saved, or being edited).
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootModel;

public interface ModulesProvider {
  Module[] getModules();

  Module getModule(String name);

  ModuleRootModel getRootModel(Module module);
}
