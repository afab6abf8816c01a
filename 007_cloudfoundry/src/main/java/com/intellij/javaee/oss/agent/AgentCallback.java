package com.intellij.javaee.oss.agent;

/**
 * How an agent reports to the IDE side what is not tied to one deployment.
 */
public interface AgentCallback {
  void log(String message);

  void errorOccurred(String message);
}
