/*
 * Updates a running application by restarting the run configuration that launched its server,
 * offered only for local configurations. runUpdate picks the executor, looks up the saved run
 * configuration whose name and type match the server instance's common model, and asks the
 * execution manager to restart it on the active execution target, passing the current process
 * handler. If the project is disposed or no configuration matches, it only logs at info level and
 * returns without restarting.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.ExecutionTargetManager;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RestartServerUpdatingPolicy extends UpdatingPolicy {
  private static final Logger LOG = Logger.getInstance("#com.intellij.javaee.run.execution.update.RestartServerUpdatingPolicy");
   @NonNls public static final String ID = "restart-server"; 

  public RestartServerUpdatingPolicy() {
    super(ID);
  }

  public String getDescription() {
    return J2EEBundle.message("updating.policy.restart.server");
  }

  @Override
  public boolean isAvailableForConfiguration(@NotNull CommonModel model) {
    return model.isLocal();
  }

  public void runUpdate(@NotNull Project project, @Nullable Executor executor, @NotNull J2EEServerInstance serverInstance, @NotNull ProcessHandler processHandler, boolean onFrameDeactivation) {
    // The old executor is looked up before the disposed check; it is only used when no executor
    // was passed in.
    final Executor oldExecutor = UpdatingRunningApplicationUtil.getExecutor(project, processHandler);
    // A null executor argument means restart with the same executor that started the running
    // process.
    final Executor newExecutor = executor != null ? executor : oldExecutor;
    if (project.isDisposed()) {
      LOG.info("Cannot restart server: project is disposed");
      return;
    }

    final String name = serverInstance.getCommonModel().getName();
    final ConfigurationType type = serverInstance.getCommonModel().getType();
    // Both name and type must match, so a same-named configuration of another type is not picked.
    final RunnerAndConfigurationSettings configurationSettings = findSettings(project, name, type);
    if (configurationSettings == null) {
      LOG.info("Cannot restart server: '" + name + "' configuration of type " + type.getId() + " not found");
      return;
    }

    // The running process handler is passed along so the execution manager restarts that process
    // rather than starting a second one beside it.
    ExecutionManager.getInstance(project).restartRunProfile(project, newExecutor, ExecutionTargetManager.getActiveTarget(project),
                                                            configurationSettings, processHandler);
  }

  @Nullable
  private static RunnerAndConfigurationSettings findSettings(Project project, String configurationName, ConfigurationType type) {
    // Scans the sorted configurations and returns the first one matching both name and type, so if
    // several match, the earliest in that order wins.
    for (RunnerAndConfigurationSettings settings : RunManagerEx.getInstanceEx(project).getSortedConfigurations()) {
      if (settings.getConfiguration().getName().equals(configurationName) && type.equals(settings.getType())) {
        return settings;
      }
    }
    // Null here makes runUpdate log and skip the restart.
    return null;
  }

}
