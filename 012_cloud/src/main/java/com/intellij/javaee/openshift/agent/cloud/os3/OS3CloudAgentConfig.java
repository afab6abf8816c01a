package com.intellij.javaee.openshift.agent.cloud.os3;

/**
 * The cluster (its API URL) and the credentials the agent connects with.
 */
public interface OS3CloudAgentConfig {
  String getLibraServer();

  String getEmail();

  String getPassword();
}
