package com.intellij.javaee.cloudbees.cloud;

import com.intellij.javaee.cloudbees.CBContainerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;

/**
 * The settings of a deployment to a CloudBees account: the ClickStack the application runs in.
 */
public class CBDeploymentConfiguration extends DeploymentConfiguration {
  private CBContainerType myContainerType = CBContainerType.TOMCAT;

  public CBContainerType getContainerType() {
    return myContainerType;
  }

  public void setContainerType(CBContainerType containerType) {
    myContainerType = containerType;
  }
}
