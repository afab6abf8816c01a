// Stand-in for the IDE host: a connection to a cloud whose deployments are made by the deployment-runtime provider of
// the cloud type that offers the source; the agent lists the applications of the account.
package com.intellij.remoteServer.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.agent.util.CloudAgentConfig;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudGitAgent;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.agent.util.DeploymentData;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.impl.runtime.log.DeploymentLogManagerImpl;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class CloudMultiSourceServerRuntimeInstance<DC extends CloudDeploymentNameConfiguration,
  AC extends CloudAgentConfig, A extends CloudGitAgent<AC, ?>, C extends CloudConfigurationBase<?>>
  extends CloudServerRuntimeInstance<DC, A, C> {
  private static final Logger LOG = Logger.getInstance(CloudMultiSourceServerRuntimeInstance.class);

  private final ServerType<C> myCloudType;

  public CloudMultiSourceServerRuntimeInstance(ServerType<C> cloudType,
                                               C configuration,
                                               ServerTaskExecutor taskExecutor,
                                               List<File> libraries,
                                               List<Class<?>> commonJarClasses,
                                               String specificsModuleName,
                                               String specificsJarPath,
                                               Class<A> agentInterface,
                                               String agentClassName) throws Exception {
    super(configuration, taskExecutor, libraries, commonJarClasses, specificsModuleName, specificsJarPath, agentInterface, agentClassName);
    myCloudType = cloudType;
  }

  protected abstract void doConnect(C configuration, CloudAgentLogger logger);

  public void connect(ServerConnector.ConnectionCallback<DC> callback) {
    getTaskExecutor().submit(() -> {
      getAgentTaskExecutor().execute(() -> {
        doConnect(getConfiguration(), new CloudAgentLogger() {
          public void debugEx(Exception e) {
            LOG.debug(e);
          }

          public void debug(String message) {
            LOG.debug(message);
          }
        });
        return null;
      });
      callback.connected(this);
    }, callback);
  }

  public ServerType<C> getCloudType() {
    return myCloudType;
  }

  public String getDeploymentName(DeploymentSource source) {
    return CloudDeploymentNameProvider.DEFAULT_NAME_PROVIDER.getDeploymentName(source);
  }

  public void deploy(DeploymentTask<DC> task, DeploymentLogManager logManager, DeploymentOperationCallback callback) {
    getTaskExecutor().submit(() -> {
      CloudDeploymentRuntime runtime = createDeploymentRuntime(task.getSource(), task, logManager);
      runtime.deploy();
      callback.succeeded(runtime);
    }, callback);
  }

  public CloudDeploymentRuntime createDeploymentRuntime(DeploymentSource source, DeploymentTask<DC> task, DeploymentLogManager logManager)
    throws ServerRuntimeException {
    for (CloudDeploymentRuntimeProvider provider : CloudDeploymentRuntimeProvider.EP_NAME.getExtensionList()) {
      if (provider.getServerType() == myCloudType && source instanceof ModuleDeploymentSource &&
          provider.getDeploymentSources(((ModuleDeploymentSource)source).getModule().getProject()).contains(source)) {
        return provider.createDeploymentRuntime(source, this, task, logManager);
      }
    }
    throw new ServerRuntimeException("Cannot deploy " + source.getPresentableName() + " to " + myCloudType.getPresentableName());
  }

  /** The runtime deploying what the run configuration names, its messages going to the deployment's log consoles. */
  public CloudDeploymentRuntime createDeploymentRuntime(DeployToServerRunConfiguration<?, DC> runConfiguration) throws ServerRuntimeException {
    DeploymentSource source = runConfiguration.getDeploymentSource();
    DC configuration = runConfiguration.getDeploymentConfiguration();
    DeploymentTask<DC> task = new DeploymentTask<>() {
      public DeploymentSource getSource() {
        return source;
      }

      public DC getConfiguration() {
        return configuration;
      }

      public boolean isDebugMode() {
        return false;
      }
    };
    String name = configuration.getDeploymentSourceName(source);
    Project project = source instanceof ModuleDeploymentSource ? ((ModuleDeploymentSource)source).getModule().getProject() : null;
    return createDeploymentRuntime(source, task, DeploymentLogManagerImpl.getInstance(project, name));
  }

  protected List<CloudApplicationRuntime> getApplications() throws ServerRuntimeException {
    return getAgentTaskExecutor().execute(() -> {
      List<CloudApplicationRuntime> result = new ArrayList<>();
      DeploymentData[] deployments = getAgent().getDeployments();
      if (deployments != null) {
        for (DeploymentData deployment : deployments) result.add(createApplicationRuntime(deployment));
      }
      return result;
    });
  }

  protected CloudApplicationRuntime createApplicationRuntime(CloudRemoteApplication application) {
    return new CloudApplicationRuntimeImpl(getTaskExecutor(), null, application);
  }

  public void disconnect() {
    getTaskExecutor().submit(() -> getAgent().disconnect());
  }
}
