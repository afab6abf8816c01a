/*
 * Base for service-view actions that act on an application server run configuration. update shows
 * the action only when a target configuration is found and enables it when isEnabled also agrees.
 * actionPerformed resolves the target again and passes it to doActionPerformed.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.dashboard.RunDashboardRunConfigurationNode;
import com.intellij.execution.services.ServiceViewActionUtils;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.tool.AppServerNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AppServerActionBase extends DumbAwareAction {
  protected AppServerActionBase() {
  }

  protected AppServerActionBase(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  /**
   * The same target lookup drives both visibility and enablement, so an action without a target is
   * hidden rather than greyed out.
   */
  public void update(@NotNull AnActionEvent e) {
    final RunnerAndConfigurationSettings settings = getTargetSettings(e);
    e.getPresentation().setVisible(settings != null);
    e.getPresentation().setEnabled(settings != null && isEnabled(settings));
  }

  /**
   * Hook for subclasses to add state checks; it is only reached with a non-null target.
   */
  protected boolean isEnabled(@NotNull RunnerAndConfigurationSettings settings) {
    return true;
  }

  public void actionPerformed(@NotNull AnActionEvent e) {
    // The target is resolved from the event again, and a null result makes the action a no-op.
    final RunnerAndConfigurationSettings settings = getTargetSettings(e);
    if (settings != null) {
      doActionPerformed(settings);
    }
  }

  protected abstract void doActionPerformed(@NotNull RunnerAndConfigurationSettings settings);

  /**
   * Prefers a selected AppServerNode and falls back to a run dashboard configuration node.
   * Dashboard nodes whose configuration is not a CommonStrategy give null, which hides actions
   * there.
   */
  @Nullable
  static RunnerAndConfigurationSettings getTargetSettings(@NotNull AnActionEvent e) {
    final AppServerNode node = ServiceViewActionUtils.getTarget(e, AppServerNode.class);
    if (node != null) return node.getValue();

    final RunDashboardRunConfigurationNode runConfigurationNode = ServiceViewActionUtils.getTarget(e, RunDashboardRunConfigurationNode.class);
    if (runConfigurationNode == null) return null;

    final RunnerAndConfigurationSettings settings = runConfigurationNode.getConfigurationSettings();
    return (settings.getConfiguration() instanceof CommonStrategy) ? settings : null;
  }
}
