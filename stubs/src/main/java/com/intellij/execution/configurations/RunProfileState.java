// Stand-in for the IDE host: a run profile prepared for starting.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ProgramRunner;

public interface RunProfileState {
  /** Starts what the profile runs. */
  ExecutionResult execute(Executor executor, ProgramRunner runner) throws ExecutionException;
}
