// Stand-in for the IDE host: where a debugger connects to a JVM (socket transport, attaching or listening).
package com.intellij.execution.configurations;

public class RemoteConnection {
  private final String myHostName;
  private final String myAddress;

  public RemoteConnection(boolean useSockets, String hostName, String address, boolean serverMode) {
    myHostName = hostName;
    myAddress = address;
  }

  public String getHostName() {
    return myHostName;
  }

  public String getAddress() {
    return myAddress;
  }
}
