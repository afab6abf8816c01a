// Stand-in for the IDE host: the deployment settings of a server type: their defaults for a source and their editor.
package com.intellij.remoteServer.configuration.deployment;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.ServerConfiguration;

public interface DeploymentConfigurator<D extends DeploymentConfiguration, S extends ServerConfiguration> {
  D createDefaultConfiguration(DeploymentSource source);

  SettingsEditor<D> createEditor(DeploymentSource source, RemoteServer<S> server);
}
