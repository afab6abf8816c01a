/*
 * Removes the selected artifacts from their servers' deployment settings after a yes/no
 * confirmation. It first runs UndeployAction on the same event, then queues one tree refresh.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.view.ServersBundle;
import com.intellij.javaee.view.tool.ArtifactNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.actions.UndeployAction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoveArtifactAction extends ArtifactActionBase {
  public RemoveArtifactAction() {
    super(ServersBundle.message("ServersToolWindowContent.action.remove.name"),
          ServersBundle.message("ServersToolWindowContent.action.remove.description"),
          AllIcons.General.Remove);
  }

  @Override
  protected boolean isApplicable(ArtifactNode artifact) {
    // Replaces the base connected-and-running check: any node with a deployment model qualifies,
    // so removal is offered even when the server is not running.
    return artifact.getDeploymentModel() != null;
  }

  @Override
  protected void perform(@NotNull ServersToolWindowContent content, @NotNull List<ArtifactNode> artifacts, AnActionEvent e) {
    int result = Messages.showYesNoDialog(content, ServersBundle.message("ServersToolWindowContent.action.remove.confirmation.message"),
                                          ServersBundle.message("ServersToolWindowContent.action.remove.confirmation.title"),
                                          Messages.getWarningIcon());
    // Any answer other than OK, including closing the dialog, stops here before anything is
    // undeployed or removed.
    if (result != DialogWrapper.OK_EXIT_CODE) {
      return;
    }

    // Undeploy runs before the models are removed from the settings.
    new UndeployAction().doActionPerformed(content, e);
    for (ArtifactNode artifact : artifacts) {
      DeploymentModel deploymentModel = artifact.getDeploymentModel();
      DeploymentSettings deploymentSettings = artifact.getServer().getCommonStrategy().getDeploymentSettings();
      // The model is read again here; nodes with no model, or whose server has no deployment
      // settings, are skipped.
      if (deploymentModel != null && deploymentSettings != null) {
        deploymentSettings.removeModel(deploymentModel);
      }
    }
    // The refresh is queued once, after all removals, not once per artifact.
    content.getBuilder().queueUpdate();
  }
}
