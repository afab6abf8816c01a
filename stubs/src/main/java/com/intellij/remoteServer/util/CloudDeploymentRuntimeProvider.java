// Stand-in for the IDE host: the deployment sources a cloud offers in a project and the runtime that deploys one.
package com.intellij.remoteServer.util;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;

import java.util.Collection;

public interface CloudDeploymentRuntimeProvider {
  ExtensionPointName<CloudDeploymentRuntimeProvider> EP_NAME = ExtensionPointName.create("com.intellij.remoteServer.util.deploymentRuntimeProvider");

  ServerType<?> getServerType();

  Collection<DeploymentSource> getDeploymentSources(Project project);

  CloudDeploymentRuntime createDeploymentRuntime(DeploymentSource source,
                                                 CloudMultiSourceServerRuntimeInstance serverRuntime,
                                                 DeploymentTask<? extends CloudDeploymentNameConfiguration> deploymentTask,
                                                 DeploymentLogManager logManager) throws ServerRuntimeException;
}
