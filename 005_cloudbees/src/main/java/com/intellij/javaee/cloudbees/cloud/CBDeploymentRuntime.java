/*
 * Runtime for one deployment: the constructor creates the agent deployment at once, from a config
 * whose methods read the task and source only when called, and attaches a CBLoggingHandlerImpl
 * built on the given log manager. deploy gives the agent deployment a callback that, on success,
 * prints the application URL as a hyperlink to the main log and then reports this runtime as
 * deployed. undeploy is queued on the task executor, while deploy calls the agent directly on the
 * calling thread.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.javaee.cloudbees.agent.cloud.CBCloudAgent;
import com.intellij.javaee.cloudbees.agent.cloud.CBCloudAgentDeploymentConfig;
import com.intellij.javaee.oss.admin.ModuleTypeWrapper;
import com.intellij.javaee.oss.util.ModuleTypeUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentDeploymentCallback;
import com.intellij.remoteServer.configuration.deployment.ArtifactDeploymentSource;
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

public class CBDeploymentRuntime extends DeploymentRuntime {
  private final ServerTaskExecutor myTasksExecutor;
  private final String myApplicationUrl;
  private final DeploymentLogManager myLogManager;

  private final CloudAgentDeployment myDeployment;

  public CBDeploymentRuntime(final ServerTaskExecutor tasksExecutor,
                             CBCloudAgent agent,
                             final String deploymentName,
                             String applicationUrl,
                             final DeploymentTask<CBDeploymentConfiguration> task,
                             DeploymentLogManager logManager) {
    myTasksExecutor = tasksExecutor;
    myApplicationUrl = applicationUrl;
    myLogManager = logManager;

    final DeploymentSource source = task.getSource();
    // Each runtime adds its own additional log named "Log" through the logging handler
    // constructor.
    myDeployment = agent.createDeployment(new CBCloudAgentDeploymentConfig() {
      public String getDeploymentName() {
        return deploymentName;
      }

      public File getFile() {
        return source.getFile();
      }

      public String getContainerType() {
        // Read from the task configuration on each call, not captured at construction.
        return task.getConfiguration().getContainerType().getId();
      }

      // Artifact sources take the module type of their artifact; any other source, or an artifact
      // without a known module type, falls back to WAR, so a plain file source yields the name of
      // ModuleTypeWrapper.WAR.
      public String getPackageType() {
        ModuleTypeWrapper moduleType = null;
        if (source instanceof ArtifactDeploymentSource) {
          Artifact artifact = ((ArtifactDeploymentSource)source).getArtifact();
          moduleType = ModuleTypeUtil.getModuleType(artifact);
        }
        if (moduleType == null) {
          moduleType = ModuleTypeWrapper.WAR;
        }
        return moduleType.getName();
      }
    }, new CBLoggingHandlerImpl(logManager));
  }

  public void deploy(final ServerRuntimeInstance.DeploymentOperationCallback callback) {
    myDeployment.deploy(new CloudAgentDeploymentCallback() {
      public void succeeded() {
        LoggingHandler loggingHandler = myLogManager.getMainLoggingHandler();
        loggingHandler.print("Application is available at ");
        loggingHandler.printHyperlink(myApplicationUrl);
        loggingHandler.print("\n");

        // Success is reported only after the URL line is printed, so the link is already in the
        // log when callers react.
        callback.succeeded(CBDeploymentRuntime.this);
      }

      public void errorOccurred(String errorMessage) {
        callback.errorOccurred(errorMessage);
      }
    });
  }

  public void undeploy(@NotNull final UndeploymentTaskCallback callback) {
    myTasksExecutor.submit((new ThrowableRunnable<Exception>() {
      public void run() throws Exception {
        // The undeploy outcome is forwarded unchanged to the caller's callback.
        myDeployment.undeploy(new CloudAgentDeploymentCallback() {
          public void succeeded() {
            callback.succeeded();
          }

          public void errorOccurred(String errorMessage) {
            callback.errorOccurred(errorMessage);
          }
        });
      }
    }), callback);
  }
}
