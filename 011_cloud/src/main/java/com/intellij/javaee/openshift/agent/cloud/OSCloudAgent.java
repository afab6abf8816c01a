package com.intellij.javaee.openshift.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudGitAgent;

import java.io.File;

/**
 * The OpenShift agent as the IDE reaches it: connect to the account's domain, upload an SSH key, the domains of the
 * account and the capabilities of the domain, and the git deployments (inherited).
 */
public interface OSCloudAgent extends CloudGitAgent<OSCloudAgentConfig, OSCloudAgentDeployment> {
  void connect(OSCloudAgentConfig config, CloudAgentErrorHandler errorHandler, CloudAgentLogger logger);

  void addSshKeyFile(File sshKeyFile);

  String[] getAvailableDomains();

  OSDomainConfiguration getConfigurationDomain();
}
