// Stand-in for the IDE host: starts and restarts run profiles of a project. There is no build before a run here,
// so compileAndRun starts the runnable at once. A restart ends the running process; the host's program runners
// that would start the configuration again are not here.
package com.intellij.execution;

import com.intellij.execution.ui.RunContentManager;

import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

public class ExecutionManager {
  public static final Topic<ExecutionListener> EXECUTION_TOPIC = new Topic<>("ExecutionManager", ExecutionListener.class);
  private static final ExecutionManager ourInstance = new ExecutionManager();

  public static ExecutionManager getInstance(Project project) {
    return ourInstance;
  }

  private final RunContentManager myContentManager = new RunContentManager();

  public RunContentManager getContentManager() {
    return myContentManager;
  }

  public void compileAndRun(Runnable startRunnable, ExecutionEnvironment environment, RunProfileState state, Runnable onCancelRunnable) {
    startRunnable.run();
  }

  public void restartRunProfile(Project project, Executor executor, ExecutionTarget target,
                                RunnerAndConfigurationSettings configuration, ProcessHandler processHandler) {
    if (processHandler != null) processHandler.destroyProcess();
  }

}
