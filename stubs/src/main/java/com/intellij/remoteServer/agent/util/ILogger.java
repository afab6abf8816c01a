// Stand-in for the IDE host: the log an agent writes to.
package com.intellij.remoteServer.agent.util;

public interface ILogger {
  void debugEx(Exception e);

  void errorEx(Exception e);

  void debug(String message);

  void error(String message);

  void info(String message);
}
