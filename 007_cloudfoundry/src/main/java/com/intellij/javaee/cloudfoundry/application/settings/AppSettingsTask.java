/*
 * Plugs Cloud Foundry application settings into the generic AppConfigTaskBase flow. Each hook maps
 * one step onto the agent extension or the models: the allowed range comes from
 * getAppSettingsRange, per-deployment settings are read and written by deployment name, new
 * settings start as a fresh CFAppSettingsImpl, and editing happens in an AppSettingsEditor. The
 * save hooks keep the settings on the deployment model and the range on the server model.
 */
package com.intellij.javaee.cloudfoundry.application.settings;

import com.intellij.javaee.cloudfoundry.CFDeploymentModel;
import com.intellij.javaee.cloudfoundry.CFServerModel;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtension;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.application.AppConfigTaskBase;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.ServerModel;

public class AppSettingsTask extends AppConfigTaskBase<CFAppSettings, CFAppSettingsRange, AppSettingsEditor, CFAgentExtension> {

  public AppSettingsTask() {
    super("Application settings");
  }

  @Override
  protected CFAppSettingsRange getConfigDomain(CFAgentExtension agentExtension) {
    return agentExtension.getAppSettingsRange();
  }

  @Override
  protected CFAppSettings getConfig(CFAgentExtension agentExtension, String deploymentName) {
    return agentExtension.getAppSettings(deploymentName);
  }

  @Override
  protected void setConfig(CFAgentExtension agentExtension, String deploymentName, CFAppSettings config) {
    agentExtension.setAppSettings(deploymentName, config);
  }

  @Override
  protected CFAppSettings createConfig() {
    return new CFAppSettingsImpl();
  }

  @Override
  protected AppSettingsEditor createEditor() {
    return new AppSettingsEditor();
  }

  /**
   * The deployment must be a CFDeploymentModel here, and the server model a CFServerModel in the
   * next hook; any other type fails the cast with a ClassCastException.
   */
  @Override
  protected void saveConfig(ServerModel serverModel, DeploymentModel deployment, CFAppSettings config) {
    ((CFDeploymentModel)deployment).setAppSettings(config);
  }

  @Override
  protected void saveConfigDomain(ServerModel serverModel, CFAppSettingsRange configDomain) {
    ((CFServerModel)serverModel).setAppSettingsRange(configDomain);
  }

}
