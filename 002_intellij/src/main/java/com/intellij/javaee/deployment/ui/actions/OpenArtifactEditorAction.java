/*
 * Button action on the deployment list that opens the project's artifact settings for the selected
 * entry. It acts only when the selection is a single artifact deployment source; otherwise
 * actionPerformed does nothing.
 */
package com.intellij.javaee.deployment.ui.actions;

import com.intellij.javaee.deployment.ArtifactDeploymentSource;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.roots.ui.configuration.ModulesConfigurator;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.ui.AnActionButton;

import java.util.List;

/**
 * Opens the settings of the artifact selected in the deployment list (Jump to Source).
 */
public class OpenArtifactEditorAction extends AnActionButton {
  private final DeploymentSettingsPanel myPanel;

  public OpenArtifactEditorAction(DeploymentSettingsPanel panel) {
    super("Edit Artifact", null);
    myPanel = panel;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    final Artifact artifact = getSelectedArtifact();
    // A null artifact, meaning no suitable selection, makes the action a no-op rather than an
    // error.
    if (artifact != null) {
      ModulesConfigurator.showArtifactSettings(myPanel.getProject(), artifact);
    }
  }

  /**
   * The artifact when exactly one existing artifact is selected.
   */
  private Artifact getSelectedArtifact() {
    final List<DeploymentSource> selected = myPanel.getSelectedSources();
    // Any selection other than one artifact source gives null. For example, selecting one artifact
    // and one module, or a single source of another kind, returns null.
    if (selected.size() == 1 && selected.get(0) instanceof ArtifactDeploymentSource) {
      return ((ArtifactDeploymentSource)selected.get(0)).getArtifact();
    }
    return null;
  }
}
