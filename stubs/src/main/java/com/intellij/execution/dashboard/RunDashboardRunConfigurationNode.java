// Stand-in for the IDE host: the run dashboard's node of a run configuration.
package com.intellij.execution.dashboard;

import com.intellij.execution.RunnerAndConfigurationSettings;

public interface RunDashboardRunConfigurationNode extends RunDashboardNode {
  RunnerAndConfigurationSettings getConfigurationSettings();
}
