/*
 * Connects to an OpenShift server. On the task executor it downloads the client library files,
 * then hands them to a new OSServerRuntimeInstance that finishes connecting through the same
 * callback.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;
import com.intellij.util.ThrowableRunnable;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OSConnector extends ServerConnector<OSDeploymentConfiguration> {
  private static final Logger LOG = Logger.getInstance("#" + OSConnector.class.getName());

  /**
   * The name and XML resource ClientLibraryManager uses to find the client library files.
   */
  public static final ClientLibraryDescription OPENSHIFT =
    new ClientLibraryDescription("openshift-133", OSConnector.class.getResource("/resources/OSClientLib.xml"));

  private final RemoteServer<OSCloudConfiguration> myServer;
  private final ServerTaskExecutor myTasksExecutor;

  public OSConnector(RemoteServer<OSCloudConfiguration> server, ServerTaskExecutor tasksExecutor) {
    myServer = server;
    myTasksExecutor = tasksExecutor;
  }

  @Override
  public void connect(@NotNull final ConnectionCallback<OSDeploymentConfiguration> callback) {
    // The download and the connection run on the executor, not the calling thread.
    myTasksExecutor.submit(new ThrowableRunnable<Throwable>() {
      @Override
      public void run() throws Throwable {
        List<File> clientLibrary;
        try {
          clientLibrary = ClientLibraryManager.getInstance().download(OPENSHIFT);
        }
        catch (IOException e) {
          LOG.info(e);
          callback.errorOccurred("Failed to download client libraries: " + e.getMessage());
          return;
        }
        new OSServerRuntimeInstance(myServer, myTasksExecutor, clientLibrary).connect(callback);
      }
    }, callback);
  }
}
