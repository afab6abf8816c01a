/*
 * Opens the server artifacts dialog for the selected server configuration. The action is shown for
 * any server target found by AppServerActionBase, but it is enabled only when that configuration
 * has deployment settings.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.ServerArtifactsDialog;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ChooseArtifactsAction extends DumbAwareAction {
  public void update(@NotNull AnActionEvent e) {
    final RunnerAndConfigurationSettings settings = AppServerActionBase.getTargetSettings(e);
    e.getPresentation().setVisible(settings != null);
    // Shown for any server target but greyed out when the configuration has no deployment
    // settings.
    e.getPresentation().setEnabled(settings != null && ((CommonStrategy)settings.getConfiguration()).getDeploymentSettings() != null);
  }

  public void actionPerformed(@NotNull AnActionEvent e) {
    final Project project = e.getProject();
    // The dialog needs a project, so without one the action does nothing.
    if (project == null) return;

    RunnerAndConfigurationSettings settings = AppServerActionBase.getTargetSettings(e);
    if (settings != null) {
      new ServerArtifactsDialog(project, (CommonStrategy)settings.getConfiguration()).show();
    }
  }
}
