/*
 * Implements the log extension by passing each call to a single LogAgentManager. The start calls
 * pass this object as the LogPipeProvider, while the stop calls pass only the name. The listener
 * is held here and replaced through setLogListener.
 */
package com.intellij.javaee.oss.cloud.agent.log;

import com.intellij.remoteServer.agent.util.log.LogAgentManager;
import com.intellij.remoteServer.agent.util.log.LogPipeProvider;

public abstract class LogExtensionBase implements LogExtension, LogPipeProvider {
  private final LogAgentManager myManager;
  private LogListener myLogListener;

  public LogExtensionBase() {
    myManager = new LogAgentManager();
    // Starts with the no-op listener, so getLogListener returns null only if a caller sets null.
    myLogListener = LogListener.NULL;
  }

  public void setLogListener(LogListener logListener) {
    myLogListener = logListener;
  }

  public LogListener getLogListener() {
    return myLogListener;
  }

  public void startListeningLog(String deploymentName) {
    myManager.startListeningLog(deploymentName, this);
  }

  public void startOrContinueListeningLog(String deploymentName) {
    myManager.startOrContinueListeningLog(deploymentName, this);
  }

  public void stopListeningAllLogs() {
    myManager.stopListeningAllLogs();
  }

  public void stopListeningLog(String deploymentName) {
    myManager.stopListeningLog(deploymentName);
  }
}
