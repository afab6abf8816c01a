// Stand-in for the IDE host: a connection to a cloud through an agent created by class name; lists the account's
// applications through the agent.
package com.intellij.remoteServer.util;

import com.intellij.remoteServer.agent.RemoteAgentManager;
import com.intellij.remoteServer.agent.util.CloudAgentGetDeploymentsCallback;
import com.intellij.remoteServer.agent.util.CloudAgentWithDeployment;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.agent.util.DeploymentData;
import com.intellij.remoteServer.configuration.ServerConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class CloudServerRuntimeInstance<D extends DeploymentConfiguration, A, C extends ServerConfiguration>
  extends ServerRuntimeInstance<D> {
  private final C myConfiguration;
  private final ServerTaskExecutor myTaskExecutor;
  private final AgentTaskExecutor myAgentTaskExecutor = new AgentTaskExecutor();
  private final A myAgent;

  public CloudServerRuntimeInstance(C configuration,
                                    ServerTaskExecutor taskExecutor,
                                    List<File> libraries,
                                    List<?> commonJarClasses,
                                    String specificsModuleName,
                                    String specificsJarPath,
                                    Class<A> agentInterface,
                                    String agentClassName) throws Exception {
    myConfiguration = configuration;
    myTaskExecutor = taskExecutor;
    RemoteAgentManager agentManager = RemoteAgentManager.getInstance();
    myAgent = agentManager.createAgent(agentManager.createReflectiveThreadProxyFactory(getClass().getClassLoader()), libraries,
                                       commonJarClasses, specificsModuleName, specificsJarPath, agentInterface, agentClassName, getClass());
  }

  public A getAgent() {
    return myAgent;
  }

  public C getConfiguration() {
    return myConfiguration;
  }

  public ServerTaskExecutor getTaskExecutor() {
    return myTaskExecutor;
  }

  public AgentTaskExecutor getAgentTaskExecutor() {
    return myAgentTaskExecutor;
  }

  public abstract void connect(ServerConnector.ConnectionCallback<D> callback);

  protected abstract CloudApplicationRuntime createApplicationRuntime(CloudRemoteApplication application);

  public void computeDeployments(ComputeDeploymentsCallback callback) {
    myTaskExecutor.submit(() -> {
      for (CloudApplicationRuntime application : getApplications()) {
        callback.addDeployment(application.getApplicationName(), application);
      }
      callback.succeeded();
    }, callback);
  }

  protected List<CloudApplicationRuntime> getApplications() throws ServerRuntimeException {
    return myAgentTaskExecutor.execute(() -> {
      List<CloudApplicationRuntime> result = new ArrayList<>();
      ((CloudAgentWithDeployment<?, ?, ?>)myAgent).getDeployments(new CloudAgentGetDeploymentsCallback() {
        public void addDeployment(DeploymentData deployment) {
          result.add(createApplicationRuntime(deployment));
        }

        public void succeeded() {
        }

        public void errorOccurred(String errorMessage) {
          myAgentTaskExecutor.onError(errorMessage);
        }
      });
      return result;
    });
  }
}
