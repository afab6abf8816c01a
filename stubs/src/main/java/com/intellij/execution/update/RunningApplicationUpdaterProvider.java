// Stand-in for the IDE host: gives the host's Update Running Application action an updater for a running process.
package com.intellij.execution.update;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

public interface RunningApplicationUpdaterProvider {
  RunningApplicationUpdater createUpdater(Project project, ProcessHandler process);
}
