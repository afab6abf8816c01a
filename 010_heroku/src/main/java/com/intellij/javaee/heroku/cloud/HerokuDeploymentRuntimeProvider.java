/*
 * Plugs Heroku into the generic cloud deployment flow. It names the server type, offers each
 * module of the project as a deployment source, and returns a git-based deployment runtime for a
 * chosen source. That runtime gets the source's file as its local folder, along with the strings
 * "heroku" and "Heroku". The deploy, redeploy and undeploy steps all come from
 * CloudGitDeploymentRuntime.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.CloudDeploymentRuntime;
import com.intellij.remoteServer.util.CloudDeploymentRuntimeProvider;
import com.intellij.remoteServer.util.CloudGitDeploymentRuntime;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Deploys the modules of a project to Heroku by git: the application is found or created through the agent and the
 * module's folder is pushed to its repository; undeploying deletes the application.
 */
public class HerokuDeploymentRuntimeProvider implements CloudDeploymentRuntimeProvider {
  @Override
  public ServerType<?> getServerType() {
    return HerokuCloudType.getInstance();
  }

  @Override
  public Collection<DeploymentSource> getDeploymentSources(Project project) {
    // One ModuleDeploymentSource per module, in the order ModuleManager returns them; a project
    // with no modules yields an empty list.
    return Arrays.stream(ModuleManager.getInstance(project).getModules()).map(ModuleDeploymentSource::new).collect(Collectors.toList());
  }

  @Override
  public CloudDeploymentRuntime createDeploymentRuntime(DeploymentSource source,
                                                        CloudMultiSourceServerRuntimeInstance serverRuntime,
                                                        DeploymentTask<? extends CloudDeploymentNameConfiguration> deploymentTask,
                                                        DeploymentLogManager logManager) throws ServerRuntimeException {
    // The empty braces make an anonymous subclass that overrides nothing; source.getFile() is the
    // folder git works on.
    return new CloudGitDeploymentRuntime(serverRuntime, source, source.getFile(), deploymentTask, logManager, "heroku", "Heroku") {
    };
  }
}
