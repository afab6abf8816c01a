/*
 * Routes agent output into two logs: println messages go to the deployment's main log, and
 * streamed lines go to an extra log named "Log", each with a newline appended.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.javaee.cloudbees.agent.cloud.CBLoggingHandler;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.log.LoggingHandler;

public class CBLoggingHandlerImpl implements CBLoggingHandler {
  private final LoggingHandler myMainLoggingHandler;
  private final LoggingHandler myCloudLoggingHandler;

  public CBLoggingHandlerImpl(DeploymentLogManager logManager) {
    myMainLoggingHandler = logManager.getMainLoggingHandler();
    myCloudLoggingHandler = logManager.addAdditionalLog("Log");
  }

  public void println(String message) {
    myMainLoggingHandler.print(message + "\n");
  }

  /**
   * deploymentId and type are ignored, so every line lands in the same log without any marking.
   */
  public void lineLogged(String content, String deploymentId, String type) {
    myCloudLoggingHandler.print(content + "\n");
  }
}
