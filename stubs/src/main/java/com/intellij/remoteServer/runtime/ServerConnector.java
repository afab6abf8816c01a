// Stand-in for the IDE host: connects to a remote server and hands the runtime instance to the callback.
package com.intellij.remoteServer.runtime;

import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

public abstract class ServerConnector<D extends DeploymentConfiguration> {
  public abstract void connect(ConnectionCallback<D> callback);

  public interface ConnectionCallback<D extends DeploymentConfiguration> extends RemoteOperationCallback {
    void connected(ServerRuntimeInstance<D> serverRuntimeInstance);
  }
}
