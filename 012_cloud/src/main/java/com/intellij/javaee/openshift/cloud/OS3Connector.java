/*
 * Connects an OpenShift 3 account. On the server task executor it downloads the OpenShift client
 * library, builds a runtime instance over it and connects that instance with the caller's
 * callback.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;

public class OS3Connector extends ServerConnector<OSDeploymentConfiguration> {
  private final RemoteServer<OS3CloudConfiguration> myServer;
  private final ServerTaskExecutor myTasksExecutor;

  public OS3Connector(RemoteServer<OS3CloudConfiguration> server, ServerTaskExecutor tasksExecutor) {
    myServer = server;
    myTasksExecutor = tasksExecutor;
  }

  @Override
  public void connect(ConnectionCallback<OSDeploymentConfiguration> callback) {
    // The download and the connection both run inside the submitted task, so a failure in either
    // one is reported to the callback.
    myTasksExecutor.submit(
      () -> new OS3ServerRuntimeInstance(myServer, myTasksExecutor, ClientLibraryManager.getInstance().download(OSConnector.OPENSHIFT))
        .connect(callback), callback);
  }
}
