// Stand-in for the IDE host: starts and restarts run profiles of a project. There is no build before a run here,
// so compileAndRun starts the runnable at once. A restart ends the running process; the host's program runners
// that would start the configuration again are not here. It keeps the processes of the project's runs (the host's run
// adds them) up to their end.
package com.intellij.execution;

import com.intellij.execution.ui.RunContentManager;

import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExecutionManager {
  public static final Topic<ExecutionListener> EXECUTION_TOPIC = new Topic<>("ExecutionManager", ExecutionListener.class);
  private static final Map<Project, ExecutionManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());

  public static ExecutionManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new ExecutionManager());
  }

  final List<ProcessHandler> myRunningProcesses = new CopyOnWriteArrayList<>();

  public ProcessHandler[] getRunningProcesses() {
    myRunningProcesses.removeIf(ProcessHandler::isProcessTerminated);
    return myRunningProcesses.toArray(new ProcessHandler[0]);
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
