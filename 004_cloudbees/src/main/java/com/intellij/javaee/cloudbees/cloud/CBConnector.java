/*
 * Connects to the remote service in the background: on the task executor it downloads the client
 * libraries described by a bundled XML resource, then builds a runtime instance from them and lets
 * it finish the connection through the same callback. A download failure ends the attempt with an
 * error message.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CBConnector extends ServerConnector<CBDeploymentConfiguration> {
  private static final Logger LOG = Logger.getInstance(CBConnector.class);

  public static final ClientLibraryDescription LIBRARY_DESCRIPTION = new ClientLibraryDescription("cloudbees",
                                                                                                  CBConnector.class.getResource("/resources/CBClientLib.xml"));

  private final CBServerConfiguration myConfiguration;
  private final ServerTaskExecutor myTasksExecutor;

  public CBConnector(@NotNull CBServerConfiguration configuration, @NotNull ServerTaskExecutor tasksExecutor) {
    myConfiguration = configuration;
    myTasksExecutor = tasksExecutor;
  }

  @Override
  public void connect(@NotNull final ConnectionCallback<CBDeploymentConfiguration> callback) {
    myTasksExecutor.submit(() -> {
      List<File> libs;
      try {
        // Downloads the libraries the description lists; the returned files are handed to the
        // runtime instance.
        libs = ClientLibraryManager.getInstance().download(LIBRARY_DESCRIPTION);
      }
      catch (IOException e) {
        LOG.info(e);
        callback.errorOccurred("Failed to download client libraries: " + e.getMessage());
        // Return so no runtime instance is built without its libraries.
        return;
      }
      new CBServerRuntimeInstance(myConfiguration, myTasksExecutor, libs).connect(callback);
    }, callback);
  }
}
