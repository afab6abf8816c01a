// Stand-in for the IDE host: the connection to one remote server: connected once, through the connector of the
// server's type, and kept.
package com.intellij.remoteServer.runtime;

import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

/**
 * Unlike the IDE, where ServerConnection is an interface that also tracks status, deployments and
 * disconnection, this stub keeps only the runtime instance once a connect succeeds.
 */
public class ServerConnection<D extends DeploymentConfiguration> {
  private final RemoteServer<?> myServer;
  private final ServerTaskExecutor myTaskExecutor = new ServerTaskExecutor();
  private volatile ServerRuntimeInstance<D> myRuntimeInstance;

  public ServerConnection(RemoteServer<?> server) {
    myServer = server;
  }

  public boolean isConnected() {
    return myRuntimeInstance != null;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public void connectIfNeeded(ServerConnector.ConnectionCallback<D> callback) {
    ServerRuntimeInstance<D> instance = myRuntimeInstance;
    if (instance != null) {
      callback.connected(instance);
      return;
    }
    ((ServerConnector<D>)myServer.getType().createConnector((RemoteServer)myServer, myTaskExecutor)).connect(new ServerConnector.ConnectionCallback<>() {
      public void connected(ServerRuntimeInstance<D> serverRuntimeInstance) {
        myRuntimeInstance = serverRuntimeInstance;
        callback.connected(serverRuntimeInstance);
      }

      public void errorOccurred(String errorMessage) {
        callback.errorOccurred(errorMessage);
      }
    });
  }
}
