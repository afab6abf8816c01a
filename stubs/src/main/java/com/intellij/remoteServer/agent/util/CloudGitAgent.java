// Stand-in for the IDE host: a cloud agent whose applications are deployed by git push; it lists them and creates
// the deployment of one by name.
package com.intellij.remoteServer.agent.util;

public interface CloudGitAgent<Config extends CloudAgentConfig, Deployment extends CloudGitAgentDeployment> {
  Deployment createDeployment(String deploymentName, CloudLoggingHandler loggingHandler);

  DeploymentData[] getDeployments();

  void disconnect();
}
