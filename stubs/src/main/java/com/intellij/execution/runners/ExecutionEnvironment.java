// Stand-in for the IDE host: what is run, how and where.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.project.Project;

/**
 * Stores the executor, project and runner settings without the getters the IDE's class has for
 * them.
 */
public class ExecutionEnvironment {
  private final RunProfile myRunProfile;
  private final Executor myExecutor;
  private final Project myProject;
  private final RunnerSettings myRunnerSettings;

  public ExecutionEnvironment(RunProfile runProfile, Executor executor, Project project, RunnerSettings runnerSettings) {
    myRunProfile = runProfile;
    myExecutor = executor;
    myProject = project;
    myRunnerSettings = runnerSettings;
  }

  public RunProfile getRunProfile() {
    return myRunProfile;
  }
}
