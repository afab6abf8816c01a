/*
 * Starts the selected server configuration with an executor that a subclass supplies. The action
 * is enabled only while the server is stopped and a program runner exists for that executor and
 * these settings.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.ServerProcessState;
import com.intellij.javaee.view.ServersConfigManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class AppServerRunActionBase extends AppServerActionBase {
  protected AppServerRunActionBase() {
  }

  protected AppServerRunActionBase(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  @Override
  protected boolean isEnabled(@NotNull RunnerAndConfigurationSettings settings) {
    CommonStrategy server = (CommonStrategy)settings.getConfiguration();
    // Both conditions must hold: a server that is not STOPPED is not started again, and the runner
    // check keeps the action disabled when no runner handles this executor id for these settings.
    return ServersConfigManager.getInstance(server.getProject()).getServerProcessState(server) == ServerProcessState.STOPPED &&
           ProgramRunnerUtil.getRunner(getExecutor().getId(), settings) != null;
  }

  protected void doActionPerformed(@NotNull RunnerAndConfigurationSettings settings) {
    ProgramRunnerUtil.executeConfiguration(settings, getExecutor());
  }

  protected abstract Executor getExecutor();
}
