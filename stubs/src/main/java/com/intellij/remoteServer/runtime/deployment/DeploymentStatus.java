// Stand-in for the IDE host: whether an application is deployed on a remote server.
package com.intellij.remoteServer.runtime.deployment;

public enum DeploymentStatus {
  DEPLOYED, NOT_DEPLOYED
}
