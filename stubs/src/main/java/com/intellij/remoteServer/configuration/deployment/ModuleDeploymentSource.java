// Stand-in for the IDE host: a module deployed from its content root (the folder of its module file).
package com.intellij.remoteServer.configuration.deployment;

import com.intellij.openapi.module.Module;

import java.io.File;

public class ModuleDeploymentSource implements DeploymentSource {
  private final Module myModule;

  public ModuleDeploymentSource(Module module) {
    myModule = module;
  }

  public Module getModule() {
    return myModule;
  }

  public File getFile() {
    return new File(myModule.getModuleFilePath()).getParentFile();
  }

  public String getPresentableName() {
    return myModule.getName();
  }

  public boolean equals(Object o) {
    return o instanceof ModuleDeploymentSource && ((ModuleDeploymentSource)o).myModule.equals(myModule);
  }

  public int hashCode() {
    return myModule.hashCode();
  }
}
