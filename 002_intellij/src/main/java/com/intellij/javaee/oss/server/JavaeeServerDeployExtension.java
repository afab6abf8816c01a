package com.intellij.javaee.oss.server;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.agent.DeploymentData;

/**
 * Lists the deployments on the server, the ones made elsewhere too, and starts, stops and undeploys them by name.
 */
public interface JavaeeServerDeployExtension extends JavaeeServerExtension {
  DeploymentData[] getDeployments();

  String getDeploymentName(DeploymentModel deployment);

  void start(String deploymentName);

  void stop(String deploymentName);

  void undeploy(String deploymentName);
}
