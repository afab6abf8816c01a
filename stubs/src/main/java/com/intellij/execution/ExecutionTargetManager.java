// Stand-in for the IDE host: the active execution target, which is always this machine.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

public final class ExecutionTargetManager {
  private static final ExecutionTarget LOCAL = new ExecutionTarget() {
  };

  private ExecutionTargetManager() {
  }

  public static ExecutionTarget getActiveTarget(Project project) {
    return LOCAL;
  }
}
