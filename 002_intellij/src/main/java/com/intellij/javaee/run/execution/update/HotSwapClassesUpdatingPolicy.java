package com.intellij.javaee.run.execution.update;

import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Updates a running server by compiling changed classes and reloading them through the debugger. It needs a debug
 * session, so it is offered only for the Debug executor; resources are not touched.
 */
public class HotSwapClassesUpdatingPolicy extends UpdatingPolicy {
  private static final Logger LOG = Logger.getInstance("#com.intellij.javaee.run.execution.update.HotSwapClassesUpdatingPolicy");
  @NonNls public static final String ID = "hot-swap-classes";

  public HotSwapClassesUpdatingPolicy() {
    super(ID);
  }

  public String getDescription() {
    return J2EEBundle.message("updating.policy.hot.swap.classes");
  }

  @Override
  public boolean isAvailableOnFrameDeactivation() {
    return true;
  }

  @Override
  public boolean isAvailableForExecutor(@NotNull Executor executor) {
    return DefaultDebugExecutor.EXECUTOR_ID.equals(executor.getId());
  }

  public void runUpdate(@NotNull final Project project, @Nullable Executor executor, @NotNull J2EEServerInstance serverInstance, @NotNull final ProcessHandler processHandler, final boolean onFrameDeactivation) {
    final List<Artifact> artifacts = serverInstance.getCommonModel().getDeployedArtifacts();
    UpdatingRunningApplicationUtil.updateOpenedFilesAndStartCompilation(project, artifacts, new Runnable() {
      public void run() {
        // Without a debugger session on the process nothing is compiled or reloaded.
        if (!UpdatingRunningApplicationUtil.makeAndHotSwap(project, artifacts, processHandler, null, true, onFrameDeactivation)) {
          LOG.info("Cannot hot swap classes: no debugger session on the server process");
        }
      }
    });
  }
}
