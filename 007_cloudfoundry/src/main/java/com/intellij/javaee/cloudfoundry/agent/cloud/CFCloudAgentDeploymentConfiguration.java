package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;

import java.io.File;

/**
 * One deployment as the cloud agent performs it: the name, the file to upload, the URL and the settings.
 */
public interface CFCloudAgentDeploymentConfiguration {
  String getDeploymentName();

  File getFile();

  CFAppSettings getApplicationSettings();

  CFAppServices getApplicationServices();

  String getAppUrl();

  String getAppType();

  String getInfra();
}
