package com.intellij.javaee.oss.server;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;

/**
 * Reads the server version from an application server's settings; "" when they are not settings of a home-based server.
 */
public class JavaeeServerVersionProvider {
  private final ApplicationServer myServer;

  public JavaeeServerVersionProvider(ApplicationServer server) {
    myServer = server;
  }

  public String getValue() {
    ApplicationServerPersistentData data = myServer.getPersistentData();
    return data instanceof JavaeePersistentData ? ((JavaeePersistentData)data).VERSION : "";
  }
}
