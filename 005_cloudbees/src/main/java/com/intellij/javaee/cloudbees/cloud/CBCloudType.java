/*
 * Registers CloudBees as a remote server type with the id "cloudbees". It creates an account's
 * default settings and their settings page, and a CBConnector that runs its work on the given task
 * executor. It also supplies a deployment configurator whose per-deployment settings start with
 * the default ClickStack and are edited by CBDeploymentEditor.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.cloudbees.CBBundle;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * CloudBees among the clouds: an account's settings, their page, the connector to the account, and the settings of a
 * deployment (its ClickStack).
 */
public class CBCloudType extends ServerType<CBServerConfiguration> {
  public CBCloudType() {
    super("cloudbees");
  }

  public String getPresentableName() {
    // The display name shares its text key, CBIntegration.name, with the older integration.
    return CBBundle.getText("CBIntegration.name");
  }

  public Icon getIcon() {
    return AllIcons.General.Balloon;
  }

  public CBServerConfiguration createDefaultConfiguration() {
    return new CBServerConfiguration();
  }

  public UnnamedConfigurable createServerConfigurable(@NotNull CBServerConfiguration configuration) {
    return new CBCloudConfigurable(configuration);
  }

  public ServerConnector<?> createConnector(@NotNull CBServerConfiguration configuration, @NotNull ServerTaskExecutor asyncTasksExecutor) {
    return new CBConnector(configuration, asyncTasksExecutor);
  }

  @Override
  public DeploymentConfigurator<CBDeploymentConfiguration, CBServerConfiguration> createDeploymentConfigurator(Project project) {
    // The deployment source and server are not consulted, so every deployment starts from the same
    // defaults (Tomcat, per CBDeploymentConfiguration) and gets a fresh editor.
    return new DeploymentConfigurator<>() {
      @Override
      public CBDeploymentConfiguration createDefaultConfiguration(DeploymentSource source) {
        return new CBDeploymentConfiguration();
      }

      @Override
      public CBDeploymentEditor createEditor(DeploymentSource source, RemoteServer<CBServerConfiguration> server) {
        return new CBDeploymentEditor();
      }
    };
  }
}
