/*
 * Declares the agent contract for a Heroku target built on the Git-based cloud agent: connecting
 * with a configuration plus error and log sinks, registering an SSH key, and creating named
 * deployments.
 */
package com.intellij.javaee.heroku.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudGitAgent;
import com.intellij.remoteServer.agent.util.CloudLoggingHandler;

public interface HerokuCloudAgent extends CloudGitAgent<HerokuCloudAgentConfig, HerokuCloudAgentDeployment> {
  void connect(HerokuCloudAgentConfig herokuCloudAgentConfig,
               CloudAgentErrorHandler errorHandler,
               CloudAgentLogger logger);

  void addSshKey(String key);

  HerokuCloudAgentDeployment createDeployment(String deploymentName, CloudLoggingHandler loggingHandler);
}
