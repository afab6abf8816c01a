/*
 * Collects the project's artifacts whose type the panel's deployment provider supports and that
 * the panel has not added yet, then marks them for deployment through the panel. With exactly one
 * candidate it is marked at once. With none, nothing happens. With several, a chooser dialog lets
 * the user pick which ones to mark.
 */
package com.intellij.javaee.deployment.ui.actions;

import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.impl.ui.ChooseArtifactsDialog;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Offers the project's artifacts the server can deploy and that are not in the list yet; a single one is added
 * at once, from several the user chooses.
 */
public class AddArtifactToDeployActionRunnable implements AnActionButtonRunnable {
  private final DeploymentSettingsPanel myPanel;

  public AddArtifactToDeployActionRunnable(DeploymentSettingsPanel panel) {
    myPanel = panel;
  }

  @Override
  public void run(AnActionButton button) {
    final List<Artifact> artifacts = getArtifactsToAdd();
    // The single-candidate case is tested before the empty one, so a dialog opens only for two or
    // more artifacts.
    if (artifacts.size() == 1) {
      myPanel.markForDeployment(artifacts.get(0));
      return;
    }
    if (artifacts.isEmpty()) return;
    final ChooseArtifactsDialog dialog = new ChooseArtifactsDialog(myPanel.getComponent(), artifacts, "Choose Artifacts to Deploy", null);
    dialog.show();
    for (Artifact artifact : dialog.getChosenElements()) {
      myPanel.markForDeployment(artifact);
    }
  }

  /**
   * The result keeps the order in which ArtifactManager lists the artifacts.
   */
  private List<Artifact> getArtifactsToAdd() {
    final Collection<?> supportedTypes = myPanel.getDeploymentProvider().getSupportedArtifactTypes();
    final Set<Artifact> added = myPanel.getAddedArtifacts();
    final List<Artifact> result = new ArrayList<>();
    for (Artifact artifact : ArtifactManager.getInstance(myPanel.getProject()).getArtifacts()) {
      // Both filters are membership tests. The artifact's type must be in the provider's
      // collection, and the artifact itself must not be in the panel's added set, so Artifact
      // equality decides what counts as a duplicate.
      if (supportedTypes.contains(artifact.getArtifactType()) && !added.contains(artifact)) {
        result.add(artifact);
      }
    }
    return result;
  }
}
