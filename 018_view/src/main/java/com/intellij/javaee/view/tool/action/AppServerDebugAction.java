/*
 * Debug variant of the server run action; its executor drives both launching and the runner check
 * in isEnabled.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultDebugExecutor;

public class AppServerDebugAction extends AppServerRunActionBase {

  protected Executor getExecutor() {
    return DefaultDebugExecutor.getDebugExecutorInstance();
  }
}
