// Stand-in for the IDE host: a module listener that does nothing unless overridden.
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.Function;

import java.util.List;

public abstract class ModuleAdapter implements ModuleListener {
  @Override
  public void moduleAdded(Project project, Module module) {
  }

  @Override
  public void moduleRemoved(Project project, Module module) {
  }

  @Override
  public void modulesRenamed(Project project, List<Module> modules, Function<Module, String> oldNameProvider) {
  }
}
