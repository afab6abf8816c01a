package com.intellij.javaee.openshift.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentConfig;

/**
 * The account the agent connects with: credentials, the domain and the server (API URL).
 */
public interface OSCloudAgentConfig extends CloudAgentConfig {
  String getEmail();

  String getPassword();

  String getDomain();

  String getLibraServer();
}
