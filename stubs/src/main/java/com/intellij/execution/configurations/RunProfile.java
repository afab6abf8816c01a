// Stand-in for the IDE host: something that can be run (a run configuration).
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;

public interface RunProfile {
  String getName();

  default javax.swing.Icon getIcon() {
    return null;
  }

  /** The state the host executes to run the profile with the executor. */
  RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException;
}
