package com.intellij.javaee.oss.agent;

/**
 * A deployment an agent found on the server, and whether it runs.
 */
public interface DeploymentData {
  String getName();

  boolean isStarted();
}
