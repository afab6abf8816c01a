/*
 * Registers the OpenShift server type and dispatches each account to the v3 or v2 code. A
 * configuration that is an OS3CloudConfiguration gets the OS3 settings page, connector and
 * deployment editor, and any other configuration gets the OS ones. New accounts from
 * createDefaultConfiguration are plain OSCloudConfiguration objects. getInstance looks the type up
 * among the registered server type extensions.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;

import javax.swing.Icon;

/**
 * The OpenShift cloud, for accounts on a v2 broker (OSCloudConfiguration) and on a v3 cluster (OS3CloudConfiguration,
 * made by OS3CloudType).
 */
public class OSCloudType extends ServerType<OSCloudConfiguration> {
  public OSCloudType() {
    this("openshift");
  }

  /**
   * Lets a subclass register under its own id while reusing this dispatch.
   */
  protected OSCloudType(String id) {
    super(id);
  }

  public static OSCloudType getInstance() {
    return EP_NAME.findExtension(OSCloudType.class);
  }

  @Override
  public String getPresentableName() {
    return "OpenShift";
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public OSCloudConfiguration createDefaultConfiguration() {
    return new OSCloudConfiguration();
  }

  @Override
  public UnnamedConfigurable createServerConfigurable(OSCloudConfiguration configuration) {
    return configuration instanceof OS3CloudConfiguration
           ? new OS3CloudConfigurable(configuration) : new OSCloudConfigurable(configuration);
  }

  @Override
  public ServerConnector<?> createConnector(OSCloudConfiguration configuration, ServerTaskExecutor asyncTasksExecutor) {
    // Wraps the bare configuration in a RemoteServer named "OpenShift", so both connector
    // overloads share the dispatch below.
    return createConnector(new RemoteServer<>(getPresentableName(), this, configuration), asyncTasksExecutor);
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public ServerConnector<?> createConnector(RemoteServer<OSCloudConfiguration> server, ServerTaskExecutor asyncTasksExecutor) {
    // The raw cast hands OS3Connector a server typed for the v3 configuration; the instanceof
    // check on the configuration is what makes this consistent.
    return server.getConfiguration() instanceof OS3CloudConfiguration
           ? new OS3Connector((RemoteServer)server, asyncTasksExecutor) : new OSConnector(server, asyncTasksExecutor);
  }

  @Override
  public DeploymentConfigurator<OSDeploymentConfiguration, OSCloudConfiguration> createDeploymentConfigurator(Project project) {
    return new DeploymentConfigurator<>() {
      @Override
      public OSDeploymentConfiguration createDefaultConfiguration(DeploymentSource source) {
        // Both account kinds start deployments with the same OSDeploymentConfiguration class; only
        // the editor differs.
        return new OSDeploymentConfiguration();
      }

      @Override
      public SettingsEditor<OSDeploymentConfiguration> createEditor(DeploymentSource source, RemoteServer<OSCloudConfiguration> server) {
        return server.getConfiguration() instanceof OS3CloudConfiguration
               ? new OS3DeploymentEditor(source, server) : new OSDeploymentEditor(source, server);
      }
    };
  }
}
