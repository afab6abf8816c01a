/*
 * Connects to the server on the task executor: the client libraries named by LIBRARY_DESCRIPTION
 * are downloaded first, and a CBServerRuntimeInstance is built from them and given the callback
 * only if the download succeeds. A download IOException is logged at info level and reported to
 * the callback with its message, and no runtime instance is created.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;
import com.intellij.util.ThrowableRunnable;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CBConnector extends ServerConnector<CBDeploymentConfiguration> {
  private static final Logger LOG = Logger.getInstance(CBConnector.class);

  public static final ClientLibraryDescription LIBRARY_DESCRIPTION =
    new ClientLibraryDescription("cloudbees", CBConnector.class.getResource("/resources/CBClientLib.xml"));

  private final CBServerConfiguration myConfiguration;
  private final ServerTaskExecutor myTasksExecutor;

  public CBConnector(@NotNull CBServerConfiguration configuration, @NotNull ServerTaskExecutor tasksExecutor) {
    myConfiguration = configuration;
    myTasksExecutor = tasksExecutor;
  }

  public void connect(@NotNull final ConnectionCallback<CBDeploymentConfiguration> callback) {
    myTasksExecutor.submit(new ThrowableRunnable<Throwable>() {
      public void run() throws Throwable {
        final List<File> libraryFiles;
        try {
          libraryFiles = ClientLibraryManager.getInstance().download(LIBRARY_DESCRIPTION);
        }
        catch (IOException e) {
          LOG.info(e);
          callback.errorOccurred("Failed to download client libraries: " + e.getMessage());
          return;
        }
        // Runs on the executor after the download returns, and the same executor is passed on to
        // the runtime instance.
        new CBServerRuntimeInstance(myConfiguration, myTasksExecutor, libraryFiles).connect(callback);
      }
    }, callback);
  }
}
