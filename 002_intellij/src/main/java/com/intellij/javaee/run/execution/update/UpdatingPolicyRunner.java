/*
 * Runs the updating policies a Java EE run configuration chose on its running server.
 * createUpdater offers the Update action's policy as the updater of a J2EEProcess.
 * onFrameDeactivated runs the deactivation policy on every J2EEProcess of every open project. Both
 * paths end in update, which looks up the run's executor and runs the policy only while it is
 * still among the policies available for that executor and configuration.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.update.RunningApplicationUpdater;
import com.intellij.execution.update.RunningApplicationUpdaterProvider;
import com.intellij.ide.FrameStateListener;
import com.intellij.ide.FrameStateManager;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the updating policies a Java EE run configuration chose on its running server: the one of the host's Update action, and
 * on frame deactivation the one chosen for it, on each running server of the open projects. A policy no longer offered for the
 * configuration and the run's executor is not run.
 */
public class UpdatingPolicyRunner implements RunningApplicationUpdaterProvider, FrameStateListener {
  /**
   * The listener is added in the constructor and nothing here removes it, so each instance created
   * adds one more listener.
   */
  public UpdatingPolicyRunner() {
    FrameStateManager.getInstance().addListener(this);
  }

  @Nullable
  public RunningApplicationUpdater createUpdater(@NotNull final Project project, @NotNull final ProcessHandler process) {
    // A process not started by a Java EE configuration, or whose configuration chose no policy for
    // the Update action, gets no updater.
    final UpdatingPolicy policy = process instanceof J2EEProcess ? ((J2EEProcess)process).getCommonStrategy().getUpdatingPolicy(false) : null;
    if (policy == null) return null;
    return new RunningApplicationUpdater() {
      public String getDescription() {
        return policy.getDescription();
      }

      public String getShortName() {
        // This cast cannot fail, because an updater is only created after the instanceof check
        // above.
        return ((J2EEProcess)process).getCommonStrategy().getName();
      }

      public void performUpdate(AnActionEvent event) {
        update(project, process, policy, false);
      }
    };
  }

  public void onFrameDeactivated() {
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      for (ProcessHandler process : ExecutionManager.getInstance(project).getRunningProcesses()) {
        // Passing true asks for the policy chosen for frame deactivation, which is looked up
        // separately from the Update action's policy and may be null.
        final UpdatingPolicy policy = process instanceof J2EEProcess ? ((J2EEProcess)process).getCommonStrategy().getUpdatingPolicy(true) : null;
        if (policy != null) {
          update(project, process, policy, true);
        }
      }
    }
  }

  /**
   * Both callers pass only a J2EEProcess, which the casts below rely on.
   */
  private static void update(Project project, ProcessHandler process, UpdatingPolicy policy, boolean onFrameDeactivation) {
    final CommonStrategy configuration = ((J2EEProcess)process).getCommonStrategy();
    final Executor executor = UpdatingRunningApplicationUtil.getExecutor(project, process);
    // The policy is checked again against the current available list for this executor. A policy
    // that is not contained is silently skipped.
    if (UpdatingRunningApplicationUtil.getAvailablePolicies(executor, configuration, onFrameDeactivation).contains(policy)) {
      policy.runUpdate(project, executor, ((J2EEProcess)process).getServerInstance(), process, onFrameDeactivation);
    }
  }
}
