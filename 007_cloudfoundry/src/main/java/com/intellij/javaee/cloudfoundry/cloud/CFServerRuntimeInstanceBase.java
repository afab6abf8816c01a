/*
 * Shared server runtime for both Cloud Foundry API versions. It creates the version-specific
 * remote agent and drives connect, deploy, deployment listing and disconnect through it. Long
 * operations are queued on the platform's ServerTaskExecutor and report through callbacks.
 * Synchronous queries go through a separate AgentTaskExecutor created per instance and are
 * declared to throw ServerRuntimeException. Subclasses pass in the agent interface, the
 * implementation class name and the specifics module, and add their own queries over myAgent.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.base.cloud.CFCloudAgentBase;
import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgent;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.oss.JavaeeBundle;
import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;
import com.intellij.javaee.util.ILogger;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.remoteServer.agent.RemoteAgentManager;
import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentGetDeploymentsCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.DeploymentData;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.AgentTaskExecutor;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.ThrowableRunnable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CFServerRuntimeInstanceBase<CA extends CFCloudAgent> extends ServerRuntimeInstance<CFDeploymentConfiguration> {

  private static final Logger LOG = Logger.getInstance("#" + CFServerRuntimeInstanceBase.class.getName());

  private static final String SPECIFICS_JAR_PATH = "specifics/cloudFoundrySpecifics.jar";

  protected final CA myAgent;
  protected final CFServerConfiguration myConfiguration;
  protected final ServerTaskExecutor myTasksExecutor;
  private final AgentTaskExecutor myAgentTaskExecutor;

  protected CFServerRuntimeInstanceBase(
    CFServerConfiguration configuration,
    ServerTaskExecutor tasksExecutor,
    @NotNull List<File> libraryFiles,
    String specificsModuleName,
    Class<CA> agentInterface,
    String agentClassName
  )
    throws Exception
  {
    myConfiguration = configuration;
    myTasksExecutor = tasksExecutor;

    RemoteAgentManager agentManager = RemoteAgentManager.getInstance();
    // The agent is created through a reflective thread proxy built on this class's class loader
    // and is cast unchecked to CA. agentInterface must therefore match the type parameter a
    // subclass declares.
    myAgent = (CA)agentManager.createAgent(
      agentManager.createReflectiveThreadProxyFactory(getClass().getClassLoader()),
      libraryFiles,
      Arrays.<Class>asList(CFCloudAgentBase.class, ILogger.class, CloudListWrapper.class),
      specificsModuleName,
      SPECIFICS_JAR_PATH,
      agentInterface,
      agentClassName,
      getClass()
    );

    // Built after the agent and kept for the lifetime of this instance; connect passes it to the
    // agent, and the query methods run through it.
    myAgentTaskExecutor = new AgentTaskExecutor();
  }

  public void connect(final ServerConnector.ConnectionCallback<CFDeploymentConfiguration> callback) {
    myAgent.connect(
      myConfiguration,
      new CloudAgentCallback() {
        public void connected() {
          callback.connected(CFServerRuntimeInstanceBase.this);
        }

        public void errorOccurred(final String errorMessage) {
          callback.errorOccurred(errorMessage);
        }
      },
      new CloudAgentLogger() {
        @Override
        public void debugEx(Exception exception) {
          LOG.debug(exception);
        }

        @Override
        public void debug(String message) {
          LOG.debug(message);
        }
      },
      myAgentTaskExecutor
    );
  }

  @NotNull
  public String getDeploymentName(@NotNull DeploymentSource source) {
    return CFCloudLocation.NAME_PROVIDER.getDeploymentName(source);
  }

  public void deploy(
    @NotNull final DeploymentTask<CFDeploymentConfiguration> task,
    @NotNull final DeploymentLogManager logManager,
    @NotNull final DeploymentOperationCallback callback
  ) {

    final DeploymentSource deploymentSource = task.getSource();
    final File source = deploymentSource.getFile();
    // A deployment source without a file is rejected right here with a localized message naming
    // the source, and nothing is queued.
    if (source == null) {
      callback.errorOccurred(
        JavaeeBundle.getText(
          "ServerInstance.invalid.deployment.source",
          deploymentSource.getPresentableName()
        )
      );
      return;
    }

    // The name and app URL are computed on the calling thread before the task is queued; the URL
    // comes from the configured location and the task.
    final String deploymentName = getDeploymentName(deploymentSource);
    final String appUrl = myConfiguration.getLocationAppUrl(task);

    myTasksExecutor.submit(
      new ThrowableRunnable<Exception>() {
        public void run() throws Exception {
          // A fresh CFDeploymentRuntime is built for every deploy inside the queued task, so the
          // agent-side deployment is created off the caller's thread.
          new CFDeploymentRuntime(myTasksExecutor, myAgent, deploymentName, appUrl, task, logManager)
            .deploy(callback);
        }
      },
      callback
    );
  }

  public void computeDeployments(@NotNull final ComputeDeploymentsCallback callback) {

    myTasksExecutor.submit(
      new ThrowableRunnable<Exception>() {
        public void run() throws Exception {
          myAgent.getDeployments(
            new CloudAgentGetDeploymentsCallback() {
              public void addDeployment(final DeploymentData deployment) {
                // Only the name of each deployment the agent reports is passed on; the rest of the
                // DeploymentData is dropped.
                callback.addDeployment(deployment.getName());
              }

              public void succeeded() {
                callback.succeeded();
              }

              public void errorOccurred(final String errorMessage) {
                callback.errorOccurred(errorMessage);
              }
            }
          );
        }
      },
      callback
    );
  }

  public void disconnect() {
    // Called directly rather than through either executor.
    myAgent.disconnect();
  }

  public ServerTaskExecutor getTaskExecutor() {
    return myTasksExecutor;
  }

  protected final AgentTaskExecutor getAgentTaskExecutor() {
    return myAgentTaskExecutor;
  }

  public CFAppSettingsRange getAppSettingsRange() throws ServerRuntimeException {
    return getAgentTaskExecutor().execute(
      new Computable<CFAppSettingsRange>() {
        public CFAppSettingsRange compute() {
          // Runs synchronously through the agent task executor and wraps the agent's range in
          // CFAppSettingsRangeImpl.
          return new CFAppSettingsRangeImpl(myAgent.getAppSettingsRange());
        }
      }
    );
  }
}
