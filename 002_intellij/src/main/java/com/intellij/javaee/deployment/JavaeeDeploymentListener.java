package com.intellij.javaee.deployment;

import com.intellij.javaee.run.configuration.CommonModel;

/**
 * Hears of each state a server reports for a deployment of a run configuration.
 */
public interface JavaeeDeploymentListener {
  void deploymentStatusChanged(DeploymentModel model, DeploymentStatus newStatus, CommonModel runConfiguration);
}
