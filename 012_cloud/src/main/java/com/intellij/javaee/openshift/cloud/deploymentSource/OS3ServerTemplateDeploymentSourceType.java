package com.intellij.javaee.openshift.cloud.deploymentSource;

import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

import java.io.File;

/**
 * The one source that stands for a template of the server (the deployment settings name which).
 */
public final class OS3ServerTemplateDeploymentSourceType {
  private static final OS3ServerTemplateDeploymentSourceType INSTANCE = new OS3ServerTemplateDeploymentSourceType();

  private final DeploymentSource mySource = new DeploymentSource() {
    @Override
    public File getFile() {
      return null;
    }

    @Override
    public String getPresentableName() {
      return "Server template";
    }
  };

  public static OS3ServerTemplateDeploymentSourceType getInstance() {
    return INSTANCE;
  }

  public DeploymentSource getDeploymentSource() {
    return mySource;
  }
}
