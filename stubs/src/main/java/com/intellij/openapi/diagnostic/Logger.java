// Stand-in for the IDE host: the log, written through java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

/**
 * Wraps java.util.logging under the category name: debug goes to FINE, info to INFO, warn to
 * WARNING and error to SEVERE.
 */
public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger("#" + aClass.getName());
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(Level.FINE);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public void debug(Throwable t) {
    myLogger.log(Level.FINE, String.valueOf(t), t);
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void info(String message, Throwable t) {
    myLogger.log(Level.INFO, message, t);
  }

  public void info(Throwable t) {
    myLogger.log(Level.INFO, String.valueOf(t), t);
  }

  public void warn(Throwable t) {
    myLogger.log(Level.WARNING, String.valueOf(t), t);
  }

  public void error(String message) {
    myLogger.severe(message);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, String.valueOf(t), t);
  }

  public void error(String message, Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "Assertion failed");
  }

  public boolean assertTrue(boolean value, Object message) {
    if (!value) error(String.valueOf(message));
    return value;
  }
}
