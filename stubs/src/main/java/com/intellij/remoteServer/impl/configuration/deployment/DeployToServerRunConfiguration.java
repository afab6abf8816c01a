// Stand-in for the IDE host: a run configuration that deploys a source to a remote server with its deployment settings.
package com.intellij.remoteServer.impl.configuration.deployment;

import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.ServerConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

/**
 * Unlike the IDE's run configuration, this stub extends nothing and only holds the server, source
 * and settings it was given.
 */
public class DeployToServerRunConfiguration<S extends ServerConfiguration, D extends DeploymentConfiguration> {
  private final RemoteServer<S> myServer;
  private final DeploymentSource myDeploymentSource;
  private final D myDeploymentConfiguration;

  public DeployToServerRunConfiguration(RemoteServer<S> server, DeploymentSource deploymentSource, D deploymentConfiguration) {
    myServer = server;
    myDeploymentSource = deploymentSource;
    myDeploymentConfiguration = deploymentConfiguration;
  }

  public String getServerName() {
    return myServer.getName();
  }

  public DeploymentSource getDeploymentSource() {
    return myDeploymentSource;
  }

  public D getDeploymentConfiguration() {
    return myDeploymentConfiguration;
  }
}
