// Stand-in for the IDE host: the Debug executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultDebugExecutor extends Executor {
  public static final String EXECUTOR_ID = "Debug";
  private static final DefaultDebugExecutor ourInstance = new DefaultDebugExecutor();

  /**
   * A fixed instance here, not the registered one.
   */
  public static Executor getDebugExecutorInstance() {
    return ourInstance;
  }

  @Override
  public String getId() {
    return EXECUTOR_ID;
  }
}
