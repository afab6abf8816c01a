/*
 * Removes the selected artifact node from its server after the user confirms a yes/no warning
 * dialog. The action is visible and enabled exactly when an ArtifactNode is the target.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.services.ServiceViewActionUtils;
import com.intellij.javaee.view.ServersBundle;
import com.intellij.javaee.view.tool.ArtifactNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;

public class RemoveArtifactAction extends DumbAwareAction {
  public void update(@NotNull AnActionEvent e) {
    ArtifactNode artifactNode = ServiceViewActionUtils.getTarget(e, ArtifactNode.class);
    // Visibility and enablement are tied together, so the action is hidden rather than greyed out
    // when no artifact node is selected.
    e.getPresentation().setEnabledAndVisible(artifactNode != null);
  }

  public void actionPerformed(@NotNull AnActionEvent e) {
    final Project project = e.getProject();
    // The confirmation dialog is parented to the project, so without one nothing happens.
    if (project == null) return;

    final ArtifactNode artifactNode = ServiceViewActionUtils.getTarget(e, ArtifactNode.class);
    if (artifactNode == null) return;

    // Any answer other than Yes, including closing the dialog, leaves the artifact in place.
    if (Messages.showYesNoDialog(project, ServersBundle.message("ServersToolWindowContent.action.remove.confirmation.message"),
                                 ServersBundle.message("ServersToolWindowContent.action.remove.confirmation.title"), Messages.getWarningIcon())
        != DialogWrapper.OK_EXIT_CODE) {
      return;
    }

    // Removal is delegated to the node itself once the user has confirmed.
    artifactNode.remove();
  }
}
