// Stand-in for the IDE host: one deployment to run: its source and settings.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public interface DeploymentTask<D extends DeploymentConfiguration> {
  DeploymentSource getSource();

  D getConfiguration();

  default boolean isDebugMode() {
    return false;
  }
}
