/*
 * Lets a listener receive deployment log lines, and starts, continues or stops listening per
 * deployment or for all deployments.
 */
package com.intellij.javaee.oss.cloud.agent.log;

public interface LogExtension {
  void setLogListener(LogListener logListener);
  void startListeningLog(String deploymentName);
  void startOrContinueListeningLog(String deploymentName);
  void stopListeningLog(String deploymentName);
  void stopListeningAllLogs();
}
