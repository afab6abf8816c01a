package com.intellij.javaee.oss.agent;

/**
 * An application an agent finds on its server: its name and whether it runs.
 */
public interface DeploymentData extends com.intellij.remoteServer.agent.util.DeploymentData {
  void setStarted(boolean started);
}
