// Stand-in for the IDE host: chooses a cloud account among the remote servers of the given cloud types, and makes the
// run configuration that deploys a module to it.
package com.intellij.remoteServer.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.RemoteServersManager;
import com.intellij.remoteServer.configuration.ServerConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import java.util.List;

public class CloudAccountSelectionEditor {
  private static final Logger LOG = Logger.getInstance(CloudAccountSelectionEditor.class);

  private final JComboBox<RemoteServer<?>> myAccountComboBox = new JComboBox<>();
  private final JPanel myMainPanel = new JPanel();

  public CloudAccountSelectionEditor(List<ServerType<?>> cloudTypes) {
    for (RemoteServer<?> server : RemoteServersManager.getInstance().getServers()) {
      if (cloudTypes.contains(server.getType())) myAccountComboBox.addItem(server);
    }
    myMainPanel.add(myAccountComboBox);
  }

  public JPanel getMainPanel() {
    return myMainPanel;
  }

  public JComboBox<RemoteServer<?>> getAccountComboBox() {
    return myAccountComboBox;
  }

  @SuppressWarnings("unchecked")
  public <S extends ServerConfiguration> RemoteServer<S> getSelectedServer() {
    return (RemoteServer<S>)myAccountComboBox.getSelectedItem();
  }

  /** The run configuration deploying the module to the chosen account; null (and the error handled) when none is chosen. */
  public <S extends ServerConfiguration, D extends DeploymentConfiguration> DeployToServerRunConfiguration<S, D> createRunConfiguration(
    Module module, D deploymentConfiguration) {
    RemoteServer<S> server = getSelectedServer();
    if (server == null) {
      handleError(new ConfigurationException("Account required"));
      return null;
    }
    return new DeployToServerRunConfiguration<>(server, new ModuleDeploymentSource(module), deploymentConfiguration);
  }

  protected void handleError(ConfigurationException e) {
    LOG.info(e.getMessage());
  }
}
