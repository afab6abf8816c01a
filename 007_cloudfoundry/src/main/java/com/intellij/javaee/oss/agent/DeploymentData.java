package com.intellij.javaee.oss.agent;

/**
 * One deployment found on a server: its name and whether it is started.
 */
public interface DeploymentData {
  String getName();

  boolean isStarted();

  void setStarted(boolean started);
}
