// Stand-in for the IDE host: an application found on a cloud account; a logging task prints to the "Log" console of
// the application in the project.
package com.intellij.remoteServer.util;

import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;
import com.intellij.remoteServer.impl.runtime.log.DeploymentLogManagerImpl;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.runtime.log.LoggingHandler;

public abstract class CloudApplicationRuntime extends DeploymentRuntime {
  public abstract String getApplicationName();

  public abstract DeploymentStatus getStatus();

  public abstract static class LoggingTask {
    private final CloudApplicationRuntime myRuntime;

    protected LoggingTask(CloudApplicationRuntime runtime) {
      myRuntime = runtime;
    }

    protected abstract void run(CloudAgentLoggingHandler loggingHandler);

    public void perform(Project project, Runnable onDone) {
      LoggingHandler log = DeploymentLogManagerImpl.getInstance(project, myRuntime.getApplicationName()).addAdditionalLog("Log");
      run(message -> log.print(message + "\n"));
      onDone.run();
    }
  }
}
