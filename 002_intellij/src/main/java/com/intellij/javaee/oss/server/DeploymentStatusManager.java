package com.intellij.javaee.oss.server;

import com.intellij.javaee.deployment.DeploymentModel;

/**
 * Brings the states of a server instance's deployments up to date, by asking its admin.
 */
public class DeploymentStatusManager {
  private JavaeeServerInstance myServerInstance;

  public void setServerInstance(JavaeeServerInstance serverInstance) {
    myServerInstance = serverInstance;
  }

  public void updateDeploymentStatuses() {
    for (DeploymentModel deployment : myServerInstance.getCommonModel().getDeploymentModels()) {
      myServerInstance.updateDeploymentStatus(deployment);
    }
  }
}
