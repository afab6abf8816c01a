/*
 * Factory for the three kinds of deployment source, obtained as an application service. Callers
 * get an artifact, module or external-file source from the matching method and see only the source
 * interfaces.
 */
package com.intellij.javaee.deployment;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.ModulePointer;
import com.intellij.packaging.artifacts.ArtifactPointer;
import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * Makes the deployment sources (an application service).
 */
public abstract class JavaeeDeploymentUtil {
  public static JavaeeDeploymentUtil getInstance() {
    return ApplicationManager.getApplication().getService(JavaeeDeploymentUtil.class);
  }

  @NotNull
  public abstract ArtifactDeploymentSource createArtifactDeploymentSource(@NotNull ArtifactPointer artifactPointer);

  @NotNull
  public abstract ModuleDeploymentSource createModuleDeploymentSource(@NotNull ModulePointer modulePointer);

  @NotNull
  public abstract ExternalFileDeploymentSource createExternalFileDeploymentSource(@NotNull File file);
}
