// Stand-in for the IDE host: changes how the run dashboard (Services view) shows the nodes of run configurations;
// registered at com.intellij.runDashboardCustomizer.
package com.intellij.execution.dashboard;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;

import java.util.Collection;

public abstract class RunDashboardCustomizer {
  public abstract boolean isApplicable(RunnerAndConfigurationSettings settings, RunContentDescriptor descriptor);

  /** Whether the presentation was changed. */
  public boolean updatePresentation(PresentationData presentation, RunDashboardRunConfigurationNode node) {
    return false;
  }

  /** The node's children; null for none of the customizer's own. */
  public Collection<? extends AbstractTreeNode> getChildren(RunDashboardRunConfigurationNode node) {
    return null;
  }
}
