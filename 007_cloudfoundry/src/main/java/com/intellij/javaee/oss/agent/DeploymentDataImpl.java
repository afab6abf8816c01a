/*
 * Mutable record of one server deployment: its name is fixed at creation, while its started flag
 * can be changed later.
 */
package com.intellij.javaee.oss.agent;

public class DeploymentDataImpl implements DeploymentData {
  private final String myName;
  private boolean myStarted;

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

  public void setStarted(boolean started) {
    myStarted = started;
  }
}
