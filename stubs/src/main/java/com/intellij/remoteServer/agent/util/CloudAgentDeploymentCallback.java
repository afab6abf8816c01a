// Stand-in for the IDE host: hears how a cloud agent's deploy or undeploy ended.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentDeploymentCallback {
  void succeeded();

  void errorOccurred(String errorMessage);
}
