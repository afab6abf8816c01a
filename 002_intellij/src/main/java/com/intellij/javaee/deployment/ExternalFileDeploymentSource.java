/*
 * A deployment source for a file chosen outside the project.
 */
package com.intellij.javaee.deployment;

import org.jetbrains.annotations.NotNull;

public interface ExternalFileDeploymentSource extends DeploymentSource {
  @NotNull
  String getFilePath();
}
