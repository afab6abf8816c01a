// Stand-in for the IDE host: receives the applications a cloud agent lists.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentGetDeploymentsCallback {
  void addDeployment(DeploymentData deployment);

  void succeeded();

  void errorOccurred(String errorMessage);
}
