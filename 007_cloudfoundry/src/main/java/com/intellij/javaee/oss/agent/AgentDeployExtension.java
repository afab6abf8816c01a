package com.intellij.javaee.oss.agent;

/**
 * What an agent's extension does with the deployments of a server, for the servers view.
 */
public interface AgentDeployExtension {
  void undeploy(String deploymentName);

  void start(String deploymentName);

  void stop(String deploymentName);

  DeploymentData[] getDeployments();
}
