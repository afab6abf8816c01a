/*
 * Offers each module of a project as a deployment source for the OpenShift server type, and builds
 * the runtime that deploys one source. The repository root is taken from the deployment settings'
 * repository path when one is set, otherwise from the source's own file. The runtime gets the
 * server runtime, source, root, task and log manager unchanged.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import com.intellij.remoteServer.impl.util.RepositoryDeploymentConfiguration;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.CloudDeploymentRuntime;
import com.intellij.remoteServer.util.CloudDeploymentRuntimeProvider;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Deploys the modules of a project by git: from the repository the deployment settings name, else the module's folder.
 */
public class OSModuleDeploymentRuntimeProvider implements CloudDeploymentRuntimeProvider {
  @Override
  public ServerType<?> getServerType() {
    return OSCloudType.getInstance();
  }

  @Override
  public Collection<DeploymentSource> getDeploymentSources(Project project) {
    List<DeploymentSource> result = new ArrayList<>();
    // One ModuleDeploymentSource per module, in the order the module manager returns them; a
    // project without modules yields an empty list.
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      result.add(new ModuleDeploymentSource(module));
    }
    return result;
  }

  @Override
  public CloudDeploymentRuntime createDeploymentRuntime(DeploymentSource source,
                                                        CloudMultiSourceServerRuntimeInstance serverRuntime,
                                                        DeploymentTask<? extends CloudDeploymentNameConfiguration> deploymentTask,
                                                        DeploymentLogManager logManager) throws ServerRuntimeException {
    // The task's configuration is cast to RepositoryDeploymentConfiguration, so any other
    // configuration type fails here with a ClassCastException.
    String repositoryPath = ((RepositoryDeploymentConfiguration)deploymentTask.getConfiguration()).getRepositoryPath();
    // For example, a null path deploys from source.getFile(), such as the module's folder, while a
    // path "/work/shop" deploys from that folder instead.
    File repositoryRoot = repositoryPath == null ? source.getFile() : new File(repositoryPath);
    return new OSModuleDeploymentRuntime(serverRuntime, source, repositoryRoot, deploymentTask, logManager);
  }
}
