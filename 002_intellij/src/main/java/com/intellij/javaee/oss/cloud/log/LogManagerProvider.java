/*
 * Keeps one LogManager per process handler: it is stored in the handler's user data under KEY and
 * created on the first request.
 */
package com.intellij.javaee.oss.cloud.log;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.openapi.util.Key;

public class LogManagerProvider {
  public static final Key<LogManager> KEY = Key.create("LOG_MANAGER_KEY");
  private final CloudServerModel myServerModel;
  private final Object myLogManagerMutex = new Object();

  public LogManagerProvider(CloudServerModel serverModel) {
    myServerModel = serverModel;
  }

  public LogManager getLogManager(ProcessHandler processHandler) {
    // Check and create happen under one lock, so concurrent first calls through this provider for
    // one handler share a single manager.
    synchronized (myLogManagerMutex) {
      LogManager result = processHandler.getUserData(KEY);
      if (result == null) {
        result = createLogManager(myServerModel);
        processHandler.putUserData(KEY, result);
      }
      return result;
    }
  }

  /**
   * Overridable so a subclass can supply its own LogManager type.
   */
  protected LogManager createLogManager(CloudServerModel serverModel) {
    return new LogManager(serverModel);
  }
}
