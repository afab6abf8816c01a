/*
 * Defines the operations of a remote Cloud Foundry agent. It connects with an account
 * configuration plus result, log and error handlers, and lists existing deployments through a
 * callback. It also creates a deployment handle for a given configuration and reports the range of
 * allowed application settings.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.remoteServer.agent.RemoteAgent;
import com.intellij.remoteServer.agent.annotation.FinalCall;
import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentGetDeploymentsCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;

public interface CFCloudAgent extends RemoteAgent {
  void connect(CFCloudAgentConfiguration configuration, CloudAgentCallback callback, CloudAgentLogger logger,
               CloudAgentErrorHandler errorHandler);

  @FinalCall
  void disconnect();

  /**
   * Results come back through the callback rather than as a return value.
   */
  void getDeployments(CloudAgentGetDeploymentsCallback callback);

  CloudAgentDeployment createDeployment(CFCloudAgentDeploymentConfiguration deploymentConfig, CloudAgentLoggingHandler loggingHandler);

  CFAppSettingsRange getAppSettingsRange();
}
