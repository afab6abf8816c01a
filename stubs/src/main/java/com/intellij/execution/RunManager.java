// Stand-in for the IDE host: the run configurations of a project.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class RunManager {
  public static RunManager getInstance(Project project) {
    return RunManagerEx.getInstanceEx(project);
  }

  public abstract List<RunnerAndConfigurationSettings> getAllSettings();

  public List<com.intellij.execution.configurations.RunConfiguration> getAllConfigurationsList() {
    return getAllSettings().stream().map(RunnerAndConfigurationSettings::getConfiguration).collect(java.util.stream.Collectors.toList());
  }
}
