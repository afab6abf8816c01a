/*
 * performSync runs the whole connect, run and disconnect cycle under a modal, cancellable progress
 * task and returns only after it ends. The result and the error travel out of the lambda through
 * Ref holders, and any error is shown only after the progress closes.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;

/**
 * A task on a Cloud Foundry account, run with progress: connects to the server, runs on its runtime and disconnects.
 * A failure is shown to the user and gives null.
 *
 * @param <S> the runtime the task needs (v1 or v2)
 */
public abstract class CFConnectionTask<T, S extends CFServerRuntimeInstanceBase<?>> {
  private final Project myProject;
  private final String myTitle;
  private final RemoteServer<CFServerConfiguration> myServer;

  public CFConnectionTask(Project project, String title, RemoteServer<CFServerConfiguration> server) {
    myProject = project;
    myTitle = title;
    myServer = server;
  }

  protected abstract T run(S serverRuntime) throws ServerRuntimeException;

  /**
   * S is cast unchecked, so it must match the runtime the account's version yields, which is
   * CFServerRuntimeInstanceV2 when isV2 holds.
   */
  @SuppressWarnings("unchecked")
  public T performSync() {
    Ref<T> result = new Ref<T>();
    Ref<String> error = new Ref<String>();
    ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> {
      ServerConnector<CFDeploymentConfiguration> connector =
        (ServerConnector<CFDeploymentConfiguration>)myServer.getType().createConnector(myServer.getConfiguration(), new ServerTaskExecutor());
      connector.connect(new ServerConnector.ConnectionCallback<CFDeploymentConfiguration>() {
        public void connected(ServerRuntimeInstance<CFDeploymentConfiguration> serverRuntimeInstance) {
          try {
            result.set(run((S)serverRuntimeInstance));
          }
          catch (ServerRuntimeException e) {
            error.set(e.getMessage());
          }
          finally {
            // Disconnects whether run returned or threw.
            serverRuntimeInstance.disconnect();
          }
        }

        public void errorOccurred(String errorMessage) {
          error.set(errorMessage);
        }
      });
    }, myTitle, true, myProject);
    // An error, whether from connecting or from run, takes precedence: the dialog is shown and
    // null is returned; otherwise the value is whatever run returned.
    if (!error.isNull()) {
      Messages.showErrorDialog(error.get(), myTitle);
      return null;
    }
    return result.get();
  }
}
