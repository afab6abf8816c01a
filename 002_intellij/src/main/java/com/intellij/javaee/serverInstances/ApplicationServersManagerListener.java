package com.intellij.javaee.serverInstances;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;

import java.util.EventListener;

/**
 * Told when a committed change adds, renames or removes a server.
 */
public interface ApplicationServersManagerListener extends EventListener {
  void serverAdded(ApplicationServer server);

  void serverRenamed(ApplicationServer server);

  void serverRemoved(ApplicationServer server);
}
