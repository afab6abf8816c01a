// Stand-in for the IDE host: one deployment, as a cloud agent performs it.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentDeployment {
  void deploy(CloudAgentDeploymentCallback callback);

  void undeploy(CloudAgentDeploymentCallback callback);
}
