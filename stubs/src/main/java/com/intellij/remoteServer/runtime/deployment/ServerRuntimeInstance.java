// Stand-in for the IDE host: a connection to a remote server: deploys, lists the deployments there, disconnects.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.RemoteOperationCallback;

public abstract class ServerRuntimeInstance<D extends DeploymentConfiguration> {
  public abstract void deploy(DeploymentTask<D> task, DeploymentLogManager logManager, DeploymentOperationCallback callback);

  public abstract void computeDeployments(ComputeDeploymentsCallback callback);

  public String getDeploymentName(DeploymentSource source, D configuration) {
    return source.getPresentableName();
  }

  public abstract void disconnect();

  public interface DeploymentOperationCallback extends RemoteOperationCallback {
    void succeeded(DeploymentRuntime deploymentRuntime);
  }

  public interface ComputeDeploymentsCallback extends RemoteOperationCallback {
    void addDeployment(String deploymentName, DeploymentRuntime deploymentRuntime);

    default void addDeployment(String deploymentName) {
      addDeployment(deploymentName, null);
    }

    void succeeded();
  }
}
