package com.intellij.javaee.cloudbees.agent.cloud;

import java.io.File;

/**
 * What the agent deploys: the application's name, its archive, the ClickStack and the kind of package.
 */
public interface CBCloudAgentDeploymentConfig {
  String getDeploymentName();

  File getFile();

  String getContainerType();

  String getPackageType();
}
