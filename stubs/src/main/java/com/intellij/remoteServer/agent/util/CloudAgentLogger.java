// Stand-in for the IDE host: the debug log of a cloud agent.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentLogger {
  void debugEx(Exception e);

  void debug(String message);
}
