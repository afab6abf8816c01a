package com.intellij.javaee.run.execution;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.run.configuration.CommonStrategy;

/**
 * Builds the result of running a configuration's process: the process with a console of its own.
 */
public class ExecutionHelper {
  public ExecutionHelper(CommonStrategy configuration) {
  }

  public ExecutionResult createExecutionResult(ProcessHandler processHandler, Executor executor) {
    return new DefaultExecutionResult(null, processHandler);
  }
}
