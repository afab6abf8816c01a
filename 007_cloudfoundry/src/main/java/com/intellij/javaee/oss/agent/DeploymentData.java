package com.intellij.javaee.oss.agent;

/**
 * One deployment found on a server: its name and whether it is started; as the host's agents give it, too.
 */
public interface DeploymentData extends com.intellij.remoteServer.agent.util.DeploymentData {
  String getName();

  boolean isStarted();

  void setStarted(boolean started);
}
