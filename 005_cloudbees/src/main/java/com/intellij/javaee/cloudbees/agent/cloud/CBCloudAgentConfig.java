/*
 * Account settings the agent connects with: email, password and domain prefix.
 */
package com.intellij.javaee.cloudbees.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentConfig;

public interface CBCloudAgentConfig extends CloudAgentConfig {
  String getEmail();

  String getPassword();

  String getDomainPrefix();
}
