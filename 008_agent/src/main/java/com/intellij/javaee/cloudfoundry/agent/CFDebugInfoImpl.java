/*
 * Holds a host and port fixed at construction and returns them unchanged as debug information.
 */
package com.intellij.javaee.cloudfoundry.agent;

public class CFDebugInfoImpl implements CFDebugInfo {
  private final String myHost;
  private final int myPort;

  public CFDebugInfoImpl(String host, int port) {
    myHost = host;
    myPort = port;
  }

  public String getHost() {
    return myHost;
  }

  public int getPort() {
    return myPort;
  }
}
