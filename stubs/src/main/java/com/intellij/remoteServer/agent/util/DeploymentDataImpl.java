// Stand-in for the IDE host: an application a cloud agent lists, and whether it runs.
package com.intellij.remoteServer.agent.util;

public class DeploymentDataImpl implements DeploymentData {
  private final String myName;
  private final boolean myStarted;

  public DeploymentDataImpl(String name, boolean started) {
    myName = name;
    myStarted = started;
  }

  public String getName() {
    return myName;
  }

  public boolean isStarted() {
    return myStarted;
  }
}
