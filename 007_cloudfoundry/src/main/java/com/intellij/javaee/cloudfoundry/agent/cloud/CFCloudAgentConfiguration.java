/*
 * Supplies the credentials, API endpoint, organization and space the agent uses when connecting.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentConfig;

public interface CFCloudAgentConfiguration extends CloudAgentConfig {
  String getEmail();

  String getPassword();

  String getLocationApiUrl();

  String getOrganization();

  String getSpace();
}
