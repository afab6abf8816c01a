package com.intellij.javaee.cloudfoundry.agent.settings;

/**
 * Memory (in megabytes) and instance count of an application; null leaves a value as it is.
 */
public interface CFAppSettings {
  Integer getMemory();

  void setMemory(Integer memory);

  Integer getInstances();

  void setInstances(Integer instances);
}
