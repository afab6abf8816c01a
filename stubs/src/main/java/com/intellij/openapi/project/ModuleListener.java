// Stand-in for the IDE host: told when modules are added to, removed from or renamed in a project.
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.Function;

import java.util.List;

public interface ModuleListener {
  void moduleAdded(Project project, Module module);

  void moduleRemoved(Project project, Module module);

  void modulesRenamed(Project project, List<Module> modules, Function<Module, String> oldNameProvider);
}
