package com.intellij.javaee.cloudbees;

/**
 * The CloudBees settings of one deployment.
 */
public interface CBDeploymentModelData {
  CBContainerType getContainerType();
}
