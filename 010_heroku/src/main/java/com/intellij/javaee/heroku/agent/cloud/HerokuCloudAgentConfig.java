package com.intellij.javaee.heroku.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentConfig;

/**
 * The account the agent connects with: the email and the API key (kept as the password).
 */
public interface HerokuCloudAgentConfig extends CloudAgentConfig {
  String getEmail();

  String getPassword();
}
