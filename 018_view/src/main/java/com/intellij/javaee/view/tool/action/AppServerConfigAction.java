/*
 * Opens the run configuration editor for the selected server configuration, using a dialog title
 * taken from the servers resource bundle.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.impl.RunDialog;
import com.intellij.javaee.view.ServersBundle;

import org.jetbrains.annotations.NotNull;

public class AppServerConfigAction extends AppServerActionBase {

  @Override
  protected void doActionPerformed(@NotNull RunnerAndConfigurationSettings settings) {
    RunDialog.editConfiguration(settings.getConfiguration().getProject(), settings, ServersBundle.message("ServersToolWindowContent.action.edit.config.title"));
  }
}
