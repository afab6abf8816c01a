// Stand-in for the IDE host: a kind of remote server (a cloud): its name, its configuration and configurable, and
// the connector that opens a runtime instance on a server of this kind, and the configurator of its deployments.
package com.intellij.remoteServer;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.ServerConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;

import javax.swing.Icon;

public abstract class ServerType<C extends ServerConfiguration> {
  public static final ExtensionPointName<ServerType> EP_NAME = ExtensionPointName.create("com.intellij.remoteServer.type");

  private final String myId;

  protected ServerType(String id) {
    myId = id;
  }

  public final String getId() {
    return myId;
  }

  public abstract String getPresentableName();

  public abstract Icon getIcon();

  public abstract C createDefaultConfiguration();

  public abstract UnnamedConfigurable createServerConfigurable(C configuration);

  public abstract ServerConnector<?> createConnector(C configuration, ServerTaskExecutor asyncTasksExecutor);

  /** @return null when the deployments of this type have no settings of their own */
  public DeploymentConfigurator<?, C> createDeploymentConfigurator(Project project) {
    return null;
  }

  public ServerConnector<?> createConnector(RemoteServer<C> server, ServerTaskExecutor asyncTasksExecutor) {
    return createConnector(server.getConfiguration(), asyncTasksExecutor);
  }
}
