// Stand-in for the IDE host: a remote server the user set up: its name, type and configuration.
package com.intellij.remoteServer.configuration;

import com.intellij.remoteServer.ServerType;

public class RemoteServer<C extends ServerConfiguration> {
  private final String myName;
  private final ServerType<C> myType;
  private final C myConfiguration;

  public RemoteServer(String name, ServerType<C> type, C configuration) {
    myName = name;
    myType = type;
    myConfiguration = configuration;
  }

  public String getName() {
    return myName;
  }

  public ServerType<C> getType() {
    return myType;
  }

  public C getConfiguration() {
    return myConfiguration;
  }
}
