package com.intellij.javaee.serverInstances;

/**
 * Hears that a server instance connected to its server or disconnected from it.
 */
public interface J2EEServerStateListener {
  void serverStateChanged(J2EEServerEvent event);
}
