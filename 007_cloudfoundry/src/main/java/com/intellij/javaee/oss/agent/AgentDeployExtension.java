package com.intellij.javaee.oss.agent;

/**
 * What an agent's extension does with the deployments on its server, by name.
 */
public interface AgentDeployExtension {
  void undeploy(String deploymentName);

  void start(String deploymentName);

  void stop(String deploymentName);

  /**
   * @return the server's applications; null when they can't be listed
   */
  DeploymentData[] getDeployments();
}
