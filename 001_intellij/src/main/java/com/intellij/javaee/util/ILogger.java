package com.intellij.javaee.util;

/**
 * A log that agent-side code writes to without knowing where it goes.
 */
public interface ILogger {
  void debugEx(Exception e);

  void errorEx(Exception e);

  void debug(String message);

  void error(String message);

  void info(String message);
}
