/*
 * Stops the selected server by destroying the process handler that ServersConfigManager holds for
 * it. The action is enabled only while the manager reports the server as RUNNING.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.ServerProcessState;
import com.intellij.javaee.view.ServersConfigManager;

import org.jetbrains.annotations.NotNull;

public class AppServerStopAction extends AppServerActionBase {

  protected boolean isEnabled(@NotNull RunnerAndConfigurationSettings settings) {
    CommonStrategy server = (CommonStrategy)settings.getConfiguration();
    return ServersConfigManager.getInstance(server.getProject()).getServerProcessState(server) == ServerProcessState.RUNNING;
  }

  protected void doActionPerformed(@NotNull RunnerAndConfigurationSettings settings) {
    CommonStrategy server = (CommonStrategy)settings.getConfiguration();
    // The handler is looked up again at click time instead of being kept from update.
    ProcessHandler processHandler =
      ServersConfigManager.getInstance(server.getProject()).getServerProcessHandler(server);
    // With no handler there is no process to destroy, and the action does nothing.
    if (processHandler != null) {
      processHandler.destroyProcess();
    }
  }
}
