// Stand-in for the IDE host: a kind of remote server (a cloud): its name, its configuration and configurable, and
// the connector that opens a runtime instance on a server of this kind, the settings of a deployment to it.
package com.intellij.remoteServer;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.UnnamedConfigurable;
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

  public DeploymentConfigurator<?, C> createDeploymentConfigurator() {
    return null;
  }

  public ServerConnector<?> createConnector(RemoteServer<C> server, ServerTaskExecutor asyncTasksExecutor) {
    return createConnector(server.getConfiguration(), asyncTasksExecutor);
  }
}
