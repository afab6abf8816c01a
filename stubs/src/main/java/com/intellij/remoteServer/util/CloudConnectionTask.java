// Stand-in for the IDE host: connects to a remote server and runs a task on its runtime instance, in the background
// (performAsync, then postPerform with the result on the event thread) or waiting for it (performSync; null when it failed). Errors go to
// runtimeErrorOccurred, by default a balloon of the server's type.
package com.intellij.remoteServer.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.ServerConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import javax.swing.SwingUtilities;
import java.util.concurrent.CompletableFuture;

public abstract class CloudConnectionTask<T, SC extends ServerConfiguration, DC extends DeploymentConfiguration, SR extends ServerRuntimeInstance<DC>> {
  private final String myTitle;
  private final RemoteServer<SC> myServer;

  protected CloudConnectionTask(Project project, String title, RemoteServer<SC> server) {
    myTitle = title;
    myServer = server;
  }

  protected RemoteServer<SC> getServer() {
    return myServer;
  }

  protected abstract T run(SR serverRuntime) throws ServerRuntimeException;

  protected void postPerform(T result) {
  }

  protected void runtimeErrorOccurred(String errorMessage) {
    new CloudNotifier(getServer().getType().getPresentableName()).showMessage(myTitle + ": " + errorMessage, MessageType.ERROR);
  }

  public void performAsync() {
    perform().thenAccept(result -> {
      if (result != null) SwingUtilities.invokeLater(() -> postPerform(result));
    });
  }

  public T performSync() {
    return perform().join();
  }

  @SuppressWarnings("unchecked")
  private CompletableFuture<T> perform() {
    CompletableFuture<T> result = new CompletableFuture<>();
    RemoteServer<SC> server = getServer();
    ((ServerConnector<DC>)server.getType().createConnector(server, new ServerTaskExecutor())).connect(new ServerConnector.ConnectionCallback<>() {
      public void connected(ServerRuntimeInstance<DC> serverRuntimeInstance) {
        try {
          result.complete(run((SR)serverRuntimeInstance));
        }
        catch (ServerRuntimeException e) {
          errorOccurred(e.getMessage());
        }
      }

      public void errorOccurred(String errorMessage) {
        runtimeErrorOccurred(errorMessage);
        result.complete(null);
      }
    });
    return result;
  }
}
