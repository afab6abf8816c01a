package com.intellij.javaee.cloudbees;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.run.configuration.CommonModel;

import org.jetbrains.annotations.NotNull;

/**
 * A deployment of a CloudBees run configuration, with the container it runs in (stored by its id).
 */
public class CBDeploymentModel extends DeploymentModel implements CBDeploymentModelData {
  public String CONTAINER_TYPE = CBContainerType.TOMCAT.getId();

  public CBDeploymentModel(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
    super(commonModel, source);
  }

  public CBContainerType getContainerType() {
    return CBContainerType.fromId(CONTAINER_TYPE);
  }

  public void setContainerType(CBContainerType containerType) {
    CONTAINER_TYPE = containerType.getId();
  }
}
