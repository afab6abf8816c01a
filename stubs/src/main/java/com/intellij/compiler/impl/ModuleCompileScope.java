// Stand-in for the IDE host: a build of some modules (and, if asked, the modules depending on them).
package com.intellij.compiler.impl;

import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class ModuleCompileScope extends com.intellij.openapi.util.UserDataHolderBase implements CompileScope {
  private final Module[] myModules;

  public ModuleCompileScope(Project project, Module[] modules, boolean includeDependentModules) {
    myModules = modules.clone();
  }

  @Override
  public Module[] getAffectedModules() {
    return myModules.clone();
  }
}
