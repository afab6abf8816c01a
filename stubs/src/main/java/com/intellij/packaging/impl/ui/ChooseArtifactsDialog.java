// Stand-in for the IDE host: a dialog choosing artifacts from a list.
package com.intellij.packaging.impl.ui;

import com.intellij.ide.util.ChooseElementsDialog;
import com.intellij.packaging.artifacts.Artifact;

import javax.swing.Icon;
import java.awt.Component;
import java.util.List;

public class ChooseArtifactsDialog extends ChooseElementsDialog<Artifact> {
  public ChooseArtifactsDialog(Component parent, List<? extends Artifact> items, String title, String description) {
    super(parent, items, title, description, true);
  }

  @Override
  protected String getItemText(Artifact item) {
    return item.getName();
  }

  @Override
  protected Icon getItemIcon(Artifact item) {
    return item.getArtifactType().getIcon();
  }
}
