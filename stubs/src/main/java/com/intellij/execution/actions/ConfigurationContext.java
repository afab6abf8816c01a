// Stand-in for the IDE host: where the user asks for a run configuration (the project and the module of the selection).
package com.intellij.execution.actions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class ConfigurationContext {
  private final Project myProject;
  private final Module myModule;

  public ConfigurationContext(Project project, Module module) {
    myProject = project;
    myModule = module;
  }

  public Project getProject() {
    return myProject;
  }

  public Module getModule() {
    return myModule;
  }
}
