/*
 * Wraps one application listed by a connected HerokuServerRuntimeInstance, and knows it only by
 * its name. Both undeploy and showLog build a fresh agent deployment for that name through the
 * shared server runtime. Undeploy queues work on the runtime's task executor, which then runs the
 * delete on the agent task executor. So the callback hears of success only after the delete
 * returns, and a thrown failure goes to the callback passed to submit.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgentDeployment;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.util.CloudApplicationRuntime;

/**
 * An application of the account; undeploying deletes it, its log is shown in the "Log" console.
 */
public class HerokuApplicationRuntime extends CloudApplicationRuntime {
  private final HerokuServerRuntimeInstance myServerRuntime;
  private final String myApplicationName;

  public HerokuApplicationRuntime(HerokuServerRuntimeInstance serverRuntime, String applicationName) {
    myServerRuntime = serverRuntime;
    myApplicationName = applicationName;
  }

  @Override
  public String getApplicationName() {
    return myApplicationName;
  }

  @Override
  public DeploymentStatus getStatus() {
    return DeploymentStatus.DEPLOYED;
  }

  private HerokuCloudAgentDeployment getDeployment() {
    // Each call makes a new agent deployment object; nothing is cached between undeploy and
    // showLog.
    return myServerRuntime.getAgent().createDeployment(myApplicationName, null);
  }

  @Override
  public void undeploy(UndeploymentTaskCallback callback) {
    myServerRuntime.getTaskExecutor().submit(() -> {
      myServerRuntime.getAgentTaskExecutor().execute(() -> {
        getDeployment().deleteApplication();
        return null;
      });
      callback.succeeded();
    }, callback);
  }

  public void showLog(Project project, Runnable onDone) {
    new LoggingTask(this) {
      @Override
      protected void run(CloudAgentLoggingHandler loggingHandler) {
        getDeployment().showLog(loggingHandler);
      }
    }.perform(project, onDone);
  }
}
