package com.intellij.javaee.cloudbees.cloud;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.cloudbees.CBBundle;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * CloudBees among the clouds: an account's settings, their page, and the connector to the account.
 */
public class CBCloudType extends ServerType<CBServerConfiguration> {
  public CBCloudType() {
    super("cloudbees");
  }

  public String getPresentableName() {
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
}
