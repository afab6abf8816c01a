/*
 * Holds a live connection to the remote service through an agent class loaded from a separate
 * specifics jar, and runs deployments through it. connect forwards the agent's connected and error
 * results to the connection callback and sends its debug output to the IDE log. deploy checks the
 * source file, derives the deployment name and application URL, then creates a deployment runtime
 * on the task executor; disconnect and application runtimes use the same executor and agent.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.javaee.cloudbees.agent.cloud.CBCloudAgent;
import com.intellij.javaee.oss.JavaeeBundle;
import com.intellij.javaee.oss.agent.DeploymentDataImpl;
import com.intellij.javaee.util.ILogger;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import com.intellij.remoteServer.util.CloudApplicationRuntimeImpl;
import com.intellij.remoteServer.util.CloudDeploymentNameProvider;
import com.intellij.remoteServer.util.CloudServerRuntimeInstance;
import com.intellij.util.ThrowableRunnable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CBServerRuntimeInstance extends CloudServerRuntimeInstance<CBDeploymentConfiguration, CBCloudAgent, CBServerConfiguration> {
  private static final Logger LOG = Logger.getInstance(CBServerRuntimeInstance.class);

  private static final String SPECIFICS_MODULE_NAME = "intellij.clouds.cloudBees.agent.impl.rt";
  private static final String SPECIFICS_JAR_PATH = "specifics/cloudBeesSpecifics.jar";

  public CBServerRuntimeInstance(@NotNull CBServerConfiguration configuration, @NotNull ServerTaskExecutor taskExecutor,
                                 @NotNull List<File> libraryFiles)
    throws Exception {
    // Hands the base class the downloaded libraries, the classes shared with the agent, the module
    // name and jar path holding the agent code, and the agent interface with the name of its
    // implementation class.
    super(configuration, taskExecutor, libraryFiles, Arrays.asList(DeploymentDataImpl.class, ILogger.class), SPECIFICS_MODULE_NAME,
          SPECIFICS_JAR_PATH, CBCloudAgent.class, "com.intellij.javaee.cloudbees.agent.cloud.CBCloudAgentImpl");
  }

  public void connect(final ServerConnector.ConnectionCallback<CBDeploymentConfiguration> callback) {
    getAgent().connect(getConfiguration(), new CloudAgentCallback() {
      @Override
      public void connected() {
        // Reports this instance, not the agent, as the connected runtime.
        callback.connected(CBServerRuntimeInstance.this);
      }

      @Override
      public void errorOccurred(String errorMessage) {
        callback.errorOccurred(errorMessage);
      }
    }, new CloudAgentLogger() {
      @Override
      public void debugEx(Exception e) {
        LOG.debug(e);
      }

      @Override
      public void debug(String message) {
        LOG.debug(message);
      }
    });
  }

  @NotNull
  @Override
  public String getDeploymentName(@NotNull DeploymentSource source, @NotNull CBDeploymentConfiguration configuration) {
    // The deployment name joins the domain prefix and application name with a slash: prefix acme
    // and name my-app give acme/my-app.
    return getConfiguration().getDomainPrefix() + "/" + getApplicationName(source);
  }

  private static String getApplicationName(DeploymentSource source) {
    // Underscores become hyphens, so a default name my_app becomes my-app.
    return CloudDeploymentNameProvider.DEFAULT_NAME_PROVIDER.getDeploymentName(source).replace('_', '-');
  }

  @Override
  public void deploy(@NotNull DeploymentTask<CBDeploymentConfiguration> task,
                     @NotNull DeploymentLogManager logManager,
                     @NotNull final DeploymentOperationCallback callback) {
    final DeploymentSource deploymentSource = task.getSource();

    final File source = deploymentSource.getFile();
    // A source with no file is rejected at once and no task is submitted.
    if (source == null) {
      callback.errorOccurred(JavaeeBundle.getText("ServerInstance.invalid.deployment.source", deploymentSource.getPresentableName()));
      return;
    }

    final String deploymentName = getDeploymentName(deploymentSource, task.getConfiguration());
    String appUrl = "http://" + getApplicationName(deploymentSource) + "." + getConfiguration().getDomainPrefix() + ".cloudbees.net";
    getTaskExecutor().submit(new ThrowableRunnable<RuntimeException>() {
      @Override
      public void run() {
        // Building and starting the deployment runtime happens inside the submitted task; the
        // callback is passed to submit as well.
        new CBDeploymentRuntime(getTaskExecutor(), getAgent(), deploymentName, appUrl, task, logManager).deploy(callback);
      }
    }, callback);
  }

  @Override
  public void disconnect() {
    getTaskExecutor().submit(new Runnable() {
      @Override
      public void run() {
        // Disconnecting is also queued on the task executor rather than run on the caller's
        // thread.
        getAgent().disconnect();
      }
    });
  }

  @Override
  protected CloudApplicationRuntime createApplicationRuntime(CloudRemoteApplication application) {
    return new CloudApplicationRuntimeImpl(getTaskExecutor(), getAgent(), application);
  }
}
