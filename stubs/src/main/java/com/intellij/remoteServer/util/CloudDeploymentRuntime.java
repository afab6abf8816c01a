// Stand-in for the IDE host: one deployment to a cloud through its agent; undeploying runs on the server's tasks.
package com.intellij.remoteServer.util;

import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;

public abstract class CloudDeploymentRuntime extends DeploymentRuntime {
  private final CloudMultiSourceServerRuntimeInstance myServerRuntime;
  private final DeploymentSource mySource;
  private final DeploymentTask<? extends CloudDeploymentNameConfiguration> myTask;
  private final DeploymentLogManager myLogManager;

  protected CloudDeploymentRuntime(CloudMultiSourceServerRuntimeInstance serverRuntime,
                                   DeploymentSource source,
                                   DeploymentTask<? extends CloudDeploymentNameConfiguration> task,
                                   DeploymentLogManager logManager) {
    myServerRuntime = serverRuntime;
    mySource = source;
    myTask = task;
    myLogManager = logManager;
  }

  public abstract CloudRemoteApplication deploy() throws ServerRuntimeException;

  public abstract void undeploy() throws ServerRuntimeException;

  public void undeploy(UndeploymentTaskCallback callback) {
    myServerRuntime.getTaskExecutor().submit(() -> {
      undeploy();
      callback.succeeded();
    }, callback);
  }

  public CloudMultiSourceServerRuntimeInstance getServerRuntime() {
    return myServerRuntime;
  }

  public AgentTaskExecutor getAgentTaskExecutor() {
    return myServerRuntime.getAgentTaskExecutor();
  }

  public DeploymentSource getSource() {
    return mySource;
  }

  public DeploymentTask<? extends CloudDeploymentNameConfiguration> getTask() {
    return myTask;
  }

  public DeploymentLogManager getLogManager() {
    return myLogManager;
  }

  public Project getProject() {
    return mySource instanceof ModuleDeploymentSource ? ((ModuleDeploymentSource)mySource).getModule().getProject() : null;
  }
}
