/*
 * Wraps one Cloud Foundry deployment created through the cloud agent and adapts it to the
 * platform's DeploymentRuntime. The constructor builds the agent-side deployment from the task's
 * source file and configuration, plus a name and app URL supplied by the caller, and routes agent
 * log lines into the deployment's main log. deploy forwards the agent's outcome to the caller and
 * prints the app URL as a link on success. undeploy queues the agent call on the shared task
 * executor.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgent;
import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentDeploymentConfiguration;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentDeploymentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.runtime.log.LoggingHandler;
import com.intellij.util.ThrowableRunnable;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class CFDeploymentRuntime extends DeploymentRuntime {

  private final ServerTaskExecutor myTasksExecutor;
  private final LoggingHandler myMainLoggingHandler;
  private final String myAppUrl;

  /**
   * Both deploy and undeploy act on this agent-side handle. It is created once in the constructor,
   * so each runtime object is tied to a single deployment name and file.
   */
  private final CloudAgentDeployment myDeployment;

  public CFDeploymentRuntime(
    final ServerTaskExecutor tasksExecutor, CFCloudAgent agent, final String deploymentName, String appUrl,
    final DeploymentTask<CFDeploymentConfiguration> task, DeploymentLogManager logManager)
  {
    myTasksExecutor = tasksExecutor;
    myAppUrl = appUrl;
    myMainLoggingHandler = logManager.getMainLoggingHandler();

    final DeploymentSource source = task.getSource();

    CFDeploymentConfiguration configuration = task.getConfiguration();

    // Each getter of this anonymous configuration reads from the source, the task configuration or
    // the captured arguments at the moment the agent calls it, not from values copied here.
    myDeployment = agent.createDeployment(
      new CFCloudAgentDeploymentConfiguration() {
        public String getDeploymentName() {
          return deploymentName;
        }

        public File getFile() {
          return source.getFile();
        }

        public CFAppSettings getApplicationSettings() {
          return configuration.getApplicationSettings();
        }

        public CFAppServices getApplicationServices() {
          return configuration.getApplicationServices();
        }

        public String getAppUrl() {
          return myAppUrl;
        }

        public String getAppType() {
          return configuration.getType().getAppType();
        }

        public String getInfra() {
          return configuration.getInfra();
        }
      },
      new CloudAgentLoggingHandler() {
        public void println(final String message) {
          // Adapts the agent's line-based println to print by appending the line break itself.
          myMainLoggingHandler.print(message + "\n");
        }
      }
    );
  }

  public void deploy(final ServerRuntimeInstance.DeploymentOperationCallback callback) {

    myDeployment.deploy(
      new CloudAgentDeploymentCallback() {
        public void succeeded() {
          myMainLoggingHandler.print("Application is available at ");
          myMainLoggingHandler.printHyperlink(myAppUrl);
          myMainLoggingHandler.print("\n");
          // Passes this object back, so the caller holds the runtime whose undeploy can be invoked
          // later.
          callback.succeeded(CFDeploymentRuntime.this);
        }

        public void errorOccurred(final String errorMessage) {
          callback.errorOccurred(errorMessage);
        }
      }
    );
  }

  @Override
  public void undeploy(@NotNull final UndeploymentTaskCallback callback) {
    // Unlike deploy, which runs on whatever thread calls it, undeploy queues the agent call on the
    // server task executor. It therefore returns before the removal finishes and reports only
    // through the callback.
    myTasksExecutor.submit(
      new ThrowableRunnable<Exception>() {
        @Override
        public void run() throws Exception {
          myDeployment.undeploy(
            new CloudAgentDeploymentCallback() {
              @Override
              public void succeeded() {
                callback.succeeded();
              }

              @Override
              public void errorOccurred(String errorMessage) {
                callback.errorOccurred(errorMessage);
              }
            }
          );
        }
      },
      callback
    );
  }
}
