// Stand-in for the IDE host: hears of the runs of a project's run profiles, from scheduling to the process's end.
package com.intellij.execution;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;

public interface ExecutionListener {
  default void processStartScheduled(String executorId, ExecutionEnvironment env) {
  }

  default void processStarting(String executorId, ExecutionEnvironment env) {
  }

  default void processNotStarted(String executorId, ExecutionEnvironment env) {
  }

  default void processStarted(String executorId, ExecutionEnvironment env, ProcessHandler handler) {
  }

  default void processTerminating(RunProfile runProfile, ProcessHandler handler) {
  }

  default void processTerminated(RunProfile runProfile, ProcessHandler handler) {
  }
}
