// Stand-in for the IDE host: where the debugger attaches to a deployment.
package com.intellij.remoteServer.runtime.deployment.debug;

public class JavaDebugConnectionData {
  private final String myHost;
  private final int myPort;

  public JavaDebugConnectionData(String host, int port) {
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
