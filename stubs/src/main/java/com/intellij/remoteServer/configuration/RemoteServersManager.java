// Stand-in for the IDE host: the remote servers the user set up, kept in memory.
package com.intellij.remoteServer.configuration;

import com.intellij.remoteServer.ServerType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteServersManager {
  private static final RemoteServersManager ourInstance = new RemoteServersManager();
  private final List<RemoteServer<?>> myServers = new CopyOnWriteArrayList<>();

  public static RemoteServersManager getInstance() {
    return ourInstance;
  }

  public List<RemoteServer<?>> getServers() {
    return myServers;
  }

  /** A new server of the type with its default configuration; it is not added. */
  public <C extends ServerConfiguration> RemoteServer<C> createServer(ServerType<C> type, String name) {
    return new RemoteServer<>(name, type, type.createDefaultConfiguration());
  }

  public void addServer(RemoteServer<?> server) {
    myServers.add(server);
  }

  public void removeServer(RemoteServer<?> server) {
    myServers.remove(server);
  }
}
