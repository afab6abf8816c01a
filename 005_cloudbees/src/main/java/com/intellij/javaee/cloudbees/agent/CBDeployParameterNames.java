/*
 * Key strings for the container type and package type deployment parameters.
 */
package com.intellij.javaee.cloudbees.agent;

public interface CBDeployParameterNames {
  String CONTAINER_TYPE = "container.type";
  String PACKAGE_TYPE = "package.type";
}
