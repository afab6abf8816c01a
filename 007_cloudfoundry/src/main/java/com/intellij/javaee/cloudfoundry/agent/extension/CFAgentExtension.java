/*
 * Extends the deploy extension with the allowed application settings range and with per-deployment
 * settings, which are read and written by deployment name.
 */
package com.intellij.javaee.cloudfoundry.agent.extension;

import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.oss.agent.AgentDeployExtension;

public interface CFAgentExtension extends AgentDeployExtension {
  CFAppSettingsRange getAppSettingsRange();

  CFAppSettings getAppSettings(String deploymentName);

  void setAppSettings(String deploymentName, CFAppSettings settings);
}
