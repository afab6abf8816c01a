/*
 * Agent contract: connect takes the account config, a callback and a logger, and createDeployment
 * builds a deployment from a deployment config paired with its own logging handler, as
 * CBDeploymentRuntime does.
 */
package com.intellij.javaee.cloudbees.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudAgentWithDeployment;

public interface CBCloudAgent extends CloudAgentWithDeployment<CBCloudAgentConfig, CBCloudAgentDeploymentConfig, CBLoggingHandler> {
  void connect(final CBCloudAgentConfig config, final CloudAgentCallback callback, CloudAgentLogger logger);

  CloudAgentDeployment createDeployment(CBCloudAgentDeploymentConfig config, final CBLoggingHandler loggingHandler);
}
