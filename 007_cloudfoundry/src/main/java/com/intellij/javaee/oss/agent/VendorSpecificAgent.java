package com.intellij.javaee.oss.agent;

import java.io.File;

/**
 * The agent a server's admin drives: it runs beside the server's client libraries and talks to the server. Deployment results come
 * back through the callbacks.
 */
public interface VendorSpecificAgent {
  void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback callback);

  /**
   * @return whether the agent reached the server; an agent that needs no connection is connected
   */
  default boolean connect() {
    return true;
  }

  default void disconnect() {
  }

  /**
   * @return what the IDE side may call on the agent besides deployments; null when there is nothing
   */
  default Object getExtension() {
    return null;
  }

  void startDeploy(String deploymentName, File source, ParametersMap deployParameters, AgentDeploymentCallback callback);

  void startUndeploy(String deploymentName, AgentDeploymentCallback callback);

  void updateDeploymentStatus(String deploymentName, AgentDeploymentCallback callback);

  void destroy();
}
