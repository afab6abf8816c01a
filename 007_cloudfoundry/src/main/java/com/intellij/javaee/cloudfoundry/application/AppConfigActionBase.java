/*
 * Base action for editing Cloud Foundry application configuration, binding a config task to the
 * Cloud Foundry integration. Its update check enables the action only when exactly one deployment
 * is selected and that deployment's current status is DEPLOYED.
 */
package com.intellij.javaee.cloudfoundry.application;

import com.intellij.javaee.cloudfoundry.CFIntegration;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtension;
import com.intellij.javaee.deployment.DeploymentManager;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.cloud.server.config.CloudConfigActionBase;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class AppConfigActionBase<T extends CFAgentExtension> extends CloudConfigActionBase<T> {
  /**
   * Passes the Cloud Foundry integration singleton to the base class, so every subclass targets
   * the same integration.
   */
  public AppConfigActionBase(AppConfigTaskBase<?, ?, ?, T> task, String text, @Nullable String description, @Nullable Icon icon) {
    super(CFIntegration.getInstance(), task, text, description, icon);
  }

  protected boolean doUpdate(AnActionEvent e,
                             J2EEServerInstance serverInstance,
                             CommonModel model,
                             Project project,
                             List<DeploymentModel> deploymentModels) {
    // An empty selection disables the action. The next check also rejects two or more deployments,
    // which matches the task editing only the first deployment's settings.
    if (deploymentModels.isEmpty()) return false;
    
    if (deploymentModels.size() != 1) return false;

    DeploymentManager deploymentManager = DeploymentManager.getInstance(project);
    // With exactly one model, this loop checks only that model; any status other than DEPLOYED,
    // such as one still deploying, disables the action.
    for (DeploymentModel deploymentModel : deploymentModels) {
      if (deploymentManager.getDeploymentStatus(deploymentModel, model) != DeploymentStatus.DEPLOYED) return false;      
    }

    return true;
  }
}
