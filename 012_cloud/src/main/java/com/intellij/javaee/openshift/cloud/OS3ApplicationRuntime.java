/*
 * Wraps one project, service or pod for the servers view, chaining to the runtime of its container
 * so the displayed name becomes a slash path. Deleting and undeploying both delete the resource
 * through the agent task executor, inside a task submitted to the server task executor.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.os3.OS3Resource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.util.AgentTaskExecutor;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import com.intellij.remoteServer.util.CloudNotifier;

/**
 * A resource of the cluster (project, service, pod) in the servers view, named after its path from the project.
 */
public class OS3ApplicationRuntime<T extends OS3Resource> extends CloudApplicationRuntime {
  private final ServerTaskExecutor myTaskExecutor;
  private final AgentTaskExecutor myAgentTaskExecutor;
  private final T myApplication;
  /**
   * Null for a project; a service's parent is its project and a pod's parent is its service.
   */
  private final OS3ApplicationRuntime<?> myParent;
  private final DeploymentStatus myStatus;

  public OS3ApplicationRuntime(ServerTaskExecutor taskExecutor, AgentTaskExecutor agentTaskExecutor, T application,
                               OS3ApplicationRuntime parent, DeploymentStatus status) {
    myTaskExecutor = taskExecutor;
    myAgentTaskExecutor = agentTaskExecutor;
    myApplication = application;
    myParent = parent;
    myStatus = status;
  }

  public T getApplication() {
    return myApplication;
  }

  @Override
  public String getApplicationName() {
    // Builds the path recursively: pod web-1 under service web under project shop gives
    // shop/web/web-1.
    return myParent == null ? myApplication.getName() : myParent.getApplicationName() + "/" + myApplication.getName();
  }

  @Override
  public DeploymentStatus getStatus() {
    return myStatus;
  }

  /** Only pods have a log. */
  public void showLog(Project project, Runnable onDone) {
  }

  public void delete() {
    // Failures of this delete are shown as an error balloon under the OpenShift cloud type's name,
    // since no caller is waiting for a result.
    myTaskExecutor.submit(() -> {
      myAgentTaskExecutor.execute(() -> {
        myApplication.delete();
        return null;
      });
    }, errorMessage -> new CloudNotifier(OSCloudType.getInstance().getPresentableName()).showMessage(errorMessage, MessageType.ERROR));
  }

  @Override
  public void undeploy(UndeploymentTaskCallback callback) {
    myTaskExecutor.submit(() -> {
      myAgentTaskExecutor.execute(() -> {
        myApplication.delete();
        return null;
      });
      // Runs only after the agent's delete returns; an exception skips it and goes to the callback
      // passed as the task's error handler.
      callback.succeeded();
    }, callback);
  }
}
