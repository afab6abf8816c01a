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

  void startDeploy(String deploymentName, File source, ParametersMap deployParameters, AgentDeploymentCallback callback);

  void startUndeploy(String deploymentName, AgentDeploymentCallback callback);

  void updateDeploymentStatus(String deploymentName, AgentDeploymentCallback callback);

  void destroy();

  /**
   * Ends what the agent keeps running for its server (log tails, pollers); called before {@link #destroy()}.
   */
  default void disconnect() {
  }

  /**
   * @return what the agent offers beyond deployment, for the IDE side to call directly; none by default
   */
  default Object getExtension() {
    return null;
  }
}
