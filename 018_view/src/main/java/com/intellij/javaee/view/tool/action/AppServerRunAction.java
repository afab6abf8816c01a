/*
 * Plain run variant of the server run action; its executor drives both launching and the runner
 * check in isEnabled.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultRunExecutor;

public class AppServerRunAction extends AppServerRunActionBase {

  protected Executor getExecutor() {
    return DefaultRunExecutor.getRunExecutorInstance();
  }
}
