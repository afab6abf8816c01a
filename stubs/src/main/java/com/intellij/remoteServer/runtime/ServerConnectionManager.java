// Stand-in for the IDE host: one connection per remote server.
package com.intellij.remoteServer.runtime;

import com.intellij.remoteServer.configuration.RemoteServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerConnectionManager {
  private static final ServerConnectionManager INSTANCE = new ServerConnectionManager();

  private final Map<RemoteServer<?>, ServerConnection<?>> myConnections = new ConcurrentHashMap<>();

  public static ServerConnectionManager getInstance() {
    return INSTANCE;
  }

  /**
   * Creates a missing connection, unlike the IDE, whose getConnection gives null then.
   */
  public ServerConnection<?> getConnection(RemoteServer<?> server) {
    return myConnections.computeIfAbsent(server, ServerConnection::new);
  }
}
