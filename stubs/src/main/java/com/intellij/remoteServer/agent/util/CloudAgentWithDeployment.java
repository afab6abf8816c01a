// Stand-in for the IDE host: a cloud agent that creates deployments and lists the applications of the account.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentWithDeployment<Config extends CloudAgentConfig, DeploymentConfig, LoggingHandler extends CloudAgentLoggingHandler> {
  CloudAgentDeployment createDeployment(DeploymentConfig deploymentConfig, LoggingHandler loggingHandler);

  void getDeployments(CloudAgentGetDeploymentsCallback callback);

  void disconnect();
}
