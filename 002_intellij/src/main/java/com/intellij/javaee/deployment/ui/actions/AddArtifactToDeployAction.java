/*
 * Popup action that hands its work to AddArtifactToDeployActionRunnable for its panel. It passes a
 * null button, which that runnable's run never reads.
 */
package com.intellij.javaee.deployment.ui.actions;

import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * The "Artifact..." entry of the add popup.
 */
public class AddArtifactToDeployAction extends AnAction {
  private final DeploymentSettingsPanel myPanel;

  public AddArtifactToDeployAction(DeploymentSettingsPanel panel) {
    super("Artifact...", "Add an artifact to deploy", null);
    myPanel = panel;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    new AddArtifactToDeployActionRunnable(myPanel).run(null);
  }
}
