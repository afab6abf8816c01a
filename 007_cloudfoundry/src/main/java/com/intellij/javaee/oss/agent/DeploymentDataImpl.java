package com.intellij.javaee.oss.agent;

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
