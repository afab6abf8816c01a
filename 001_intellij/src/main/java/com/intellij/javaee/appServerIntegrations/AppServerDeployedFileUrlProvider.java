package com.intellij.javaee.appServerIntegrations;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;

import org.jetbrains.annotations.Nullable;

/**
 * The URL under which a server serves a file of a deployment.
 */
public interface AppServerDeployedFileUrlProvider {
  /**
   * @param path the file's path in the deployment ("/pages/a.jsp")
   * @return null when the server has no URL for it
   */
  @Nullable
  String getUrlForDeployedFile(J2EEServerInstance serverInstance, DeploymentModel model, String path);
}
