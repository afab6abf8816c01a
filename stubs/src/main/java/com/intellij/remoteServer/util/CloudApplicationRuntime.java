// Stand-in for the IDE host: an application found on a cloud account.
package com.intellij.remoteServer.util;

import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;

public abstract class CloudApplicationRuntime extends DeploymentRuntime {
  public abstract String getApplicationName();

  public abstract DeploymentStatus getStatus();
}
