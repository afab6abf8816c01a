/*
 * Base config task that turns list-based get, set and save calls into single-deployment hooks by
 * taking the first deployment in the list. Subclasses implement reading and writing config on the
 * agent extension by deployment name, while both save hooks do nothing unless overridden. An empty
 * list yields a null deployment name or null deployment, and that null is passed on to the hooks
 * unchanged.
 */
package com.intellij.javaee.cloudfoundry.application;

import com.intellij.javaee.cloudfoundry.CFIntegration;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtension;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.cloud.server.config.CloudConfigEditor;
import com.intellij.javaee.oss.cloud.server.config.CloudConfigTask;
import com.intellij.javaee.run.configuration.ServerModel;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class AppConfigTaskBase<T, D, E extends CloudConfigEditor<T, D>, X extends CFAgentExtension>
  extends CloudConfigTask<T, D, E, X> {
  public AppConfigTaskBase(String title) {
    super(title);
  }

  @Nullable
  private static String getFirstDeploymentName(List<DeploymentModel> deployments) {
    // The name comes from the integration's createDeploymentName for the first model; an empty
    // list returns null without calling the integration.
    return deployments.isEmpty() ? null : CFIntegration.getInstance().createDeploymentName(getFirstDeployment(deployments));
  }

  @Nullable
  protected static DeploymentModel getFirstDeployment(List<DeploymentModel> deployments) {
    return deployments.isEmpty() ? null : deployments.get(0);
  }

  protected abstract T getConfig(X agentExtension, String deploymentName);

  protected abstract void setConfig(X agentExtension, String deploymentName, T config);

  /**
   * Only the first deployment's config is read; any further deployments in the list are ignored.
   */
  protected T getConfig(X agentExtension, List<DeploymentModel> deployments) {
    return getConfig(agentExtension, getFirstDeploymentName(deployments));
  }

  protected void setConfig(X agentExtension, List<DeploymentModel> deployments, T config) {
    setConfig(agentExtension, getFirstDeploymentName(deployments), config);
  }

  protected void saveConfig(ServerModel serverModel, List<DeploymentModel> deployments, T config) {
    saveConfig(serverModel, getFirstDeployment(deployments), config);
  }

  protected void saveConfig(ServerModel serverModel, DeploymentModel deployment, T config) {
  }

  protected void saveInitialConfig(ServerModel serverModel, List<DeploymentModel> deployments, T config) {
    saveInitialConfig(serverModel, getFirstDeployment(deployments), config);
  }

  protected void saveInitialConfig(ServerModel serverModel, DeploymentModel deployment, T config) {
  }
}
