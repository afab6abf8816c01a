// Stand-in for the IDE host: the log consoles of one deployment: the main one and those added by name.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.remoteServer.runtime.log.LoggingHandler;

public interface DeploymentLogManager {
  LoggingHandler getMainLoggingHandler();

  LoggingHandler addAdditionalLog(String presentableName);
}
