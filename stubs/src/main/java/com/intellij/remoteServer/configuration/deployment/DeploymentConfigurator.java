// Stand-in for the IDE host: creates the settings of a deployment to a server of one type, and their editor.
package com.intellij.remoteServer.configuration.deployment;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.ServerConfiguration;

public abstract class DeploymentConfigurator<D extends DeploymentConfiguration, S extends ServerConfiguration> {
  public abstract D createDefaultConfiguration(DeploymentSource source);

  public abstract SettingsEditor<D> createEditor(DeploymentSource source, RemoteServer<S> server);
}
