package com.intellij.javaee.deployment;

/**
 * The state of one deployment on a server.
 */
public enum DeploymentStatus {
  DEPLOYED, NOT_DEPLOYED, FAILED, UNKNOWN
}
