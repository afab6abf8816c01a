/*
 * Registers the Cloud Foundry server type with the remote-servers API under the id "cloudfoundry".
 * Each connection loads the client libraries of the account's version and picks a v2 or v1 runtime
 * by isV2. The deployment configurator gives each source a fresh CFDeploymentConfiguration and a
 * CFDeploymentEditor bound to the project and server.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.cloudfoundry.CFBundle;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

/**
 * The Cloud Foundry cloud of the remote-servers model: its account configuration and configurable, the connector that
 * opens a v1 or v2 runtime by the account's version, and the configurator of its deployments.
 */
public class CFCloudType extends ServerType<CFServerConfiguration> {
  public CFCloudType() {
    super("cloudfoundry");
  }

  public static CFCloudType getInstance() {
    // Finds the registered instance among the server type extensions, so callers share it instead
    // of constructing their own.
    return EP_NAME.findExtension(CFCloudType.class);
  }

  public String getPresentableName() {
    return CFBundle.getText("CFIntegration.name");
  }

  public Icon getIcon() {
    return AllIcons.General.Balloon;
  }

  public CFServerConfiguration createDefaultConfiguration() {
    return new CFServerConfiguration();
  }

  public UnnamedConfigurable createServerConfigurable(CFServerConfiguration configuration) {
    return new CFCloudConfigurable(configuration);
  }

  public ServerConnector<CFDeploymentConfiguration> createConnector(CFServerConfiguration configuration, ServerTaskExecutor asyncTasksExecutor) {
    return new ServerConnector<CFDeploymentConfiguration>() {
      public void connect(ConnectionCallback<CFDeploymentConfiguration> callback) {
        try {
          // Libraries and runtime are set up on the thread that calls connect; CFConnectionTask
          // calls it inside its progress task.
          List<File> libraries = ClientLibraryManager.getInstance().getLibraries(configuration.getVersion().getLibraryDescription());
          // The version chooses both the libraries and the runtime class, so a CFConnectionTask's
          // runtime type must match it.
          CFServerRuntimeInstanceBase<?> runtime = configuration.isV2()
                                                   ? new CFServerRuntimeInstanceV2(configuration, asyncTasksExecutor, libraries)
                                                   : new CFServerRuntimeInstanceV1(configuration, asyncTasksExecutor, libraries);
          runtime.connect(callback);
        }
        catch (Exception e) {
          callback.errorOccurred(String.valueOf(e.getMessage()));
        }
      }
    };
  }

  public DeploymentConfigurator<CFDeploymentConfiguration, CFServerConfiguration> createDeploymentConfigurator(Project project) {
    return new DeploymentConfigurator<CFDeploymentConfiguration, CFServerConfiguration>() {
      public CFDeploymentConfiguration createDefaultConfiguration(DeploymentSource source) {
        // The source is ignored; every deployment starts from the defaults.
        return new CFDeploymentConfiguration();
      }

      public SettingsEditor<CFDeploymentConfiguration> createEditor(DeploymentSource source, RemoteServer<CFServerConfiguration> server) {
        return new CFDeploymentEditor(project, server, source);
      }
    };
  }
}
