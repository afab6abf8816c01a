/*
 * A deployment source that names a module through a pointer; getModule may not resolve.
 */
package com.intellij.javaee.deployment;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ModuleDeploymentSource extends DeploymentSource {
  @NotNull
  ModulePointer getModulePointer();

  @Nullable
  Module getModule();
}
