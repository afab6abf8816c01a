// Stand-in for the IDE host: a deployment's messages go to its main console, each remote log to a console of its name.
package com.intellij.remoteServer.util;

import com.intellij.remoteServer.agent.util.CloudLoggingHandler;
import com.intellij.remoteServer.agent.util.log.LogListener;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.log.LoggingHandler;

public class CloudLoggingHandlerImpl implements CloudLoggingHandler {
  private final DeploymentLogManager myLogManager;

  public CloudLoggingHandlerImpl(DeploymentLogManager logManager) {
    myLogManager = logManager;
  }

  public void println(String message) {
    myLogManager.getMainLoggingHandler().print(message + "\n");
  }

  public LogListener getOrCreateLogListener(String pipeName) {
    LoggingHandler log = myLogManager.addAdditionalLog(pipeName);
    return (line, deploymentName, kind) -> log.print(line + "\n");
  }
}
