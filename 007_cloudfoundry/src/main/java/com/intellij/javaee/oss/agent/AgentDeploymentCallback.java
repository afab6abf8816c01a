package com.intellij.javaee.oss.agent;

/**
 * How an agent reports the state of a deployment; the status is a {@link com.intellij.javaee.oss.admin.DeploymentStatusWrapper} name.
 */
public interface AgentDeploymentCallback {
  void setDeploymentStatus(String deploymentName, String status);

  void setDeploymentStatusWithError(String deploymentName, String status, Exception e);

  /**
   * @return what the agent may ask the IDE side about the deployment; null when there is nothing
   */
  default Object getExtension() {
    return null;
  }
}
