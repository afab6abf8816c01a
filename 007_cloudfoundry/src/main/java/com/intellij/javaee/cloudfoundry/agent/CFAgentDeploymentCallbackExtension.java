package com.intellij.javaee.cloudfoundry.agent;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;

/**
 * What the agent asks the IDE side about a deployment it deploys.
 */
public interface CFAgentDeploymentCallbackExtension {
  CFAppSettings getAppSettings();

  CFAppServices getAppServices();
}
