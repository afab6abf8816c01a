/*
 * Shows application-server run configurations in the Run Dashboard. Each hook acts only on
 * configurations that are CommonStrategy instances. Drawing is delegated to AppServerNode's server
 * presentation, and the node's children are that server's artifact nodes.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.dashboard.RunDashboardCustomizer;
import com.intellij.execution.dashboard.RunDashboardRunConfigurationNode;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.tool.AppServerNode;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaeeRunDashboardCustomizer extends RunDashboardCustomizer {
  @Override
  public boolean isApplicable(@NotNull RunnerAndConfigurationSettings settings, @Nullable RunContentDescriptor descriptor) {
    return settings.getConfiguration() instanceof CommonStrategy;
  }

  @Override
  public boolean updatePresentation(@NotNull PresentationData presentation, @NotNull RunDashboardRunConfigurationNode node) {
    RunConfiguration configuration = node.getConfigurationSettings().getConfiguration();
    // Returning false reports that this customizer changed nothing, so the presentation is left as
    // it was.
    if (!(configuration instanceof CommonStrategy)) return false;
    AppServerNode.customizeServerPresentation(presentation, (CommonStrategy)configuration);
    return true;
  }

  @Override
  @Nullable
  public Collection<? extends AbstractTreeNode> getChildren(@NotNull RunDashboardRunConfigurationNode node) {
    RunConfiguration configuration = node.getConfigurationSettings().getConfiguration();
    // Null for any other configuration, so this customizer adds no children there.
    return configuration instanceof CommonStrategy ? AppServerNode.getArtifacts((CommonStrategy)configuration) : null;
  }
}
