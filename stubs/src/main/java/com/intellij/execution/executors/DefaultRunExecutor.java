// Stand-in for the IDE host: the Run executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultRunExecutor extends Executor {
  public static final String EXECUTOR_ID = "Run";
  private static final DefaultRunExecutor ourInstance = new DefaultRunExecutor();

  /**
   * A fixed instance here, not the registered one.
   */
  public static Executor getRunExecutorInstance() {
    return ourInstance;
  }

  @Override
  public String getId() {
    return EXECUTOR_ID;
  }
}
