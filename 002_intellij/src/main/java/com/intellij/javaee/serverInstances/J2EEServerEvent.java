package com.intellij.javaee.serverInstances;

/**
 * A server instance's new state: connected to a running server, or not.
 */
public class J2EEServerEvent {
  private final boolean myStateRunning;

  public J2EEServerEvent(boolean stateRunning) {
    myStateRunning = stateRunning;
  }

  public boolean isStateRunning() {
    return myStateRunning;
  }
}
