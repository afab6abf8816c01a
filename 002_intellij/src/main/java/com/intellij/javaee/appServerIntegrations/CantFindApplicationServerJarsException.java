package com.intellij.javaee.appServerIntegrations;

/**
 * Thrown when the settings of a server don't lead to the jars of its installation.
 */
public class CantFindApplicationServerJarsException extends Exception {
  public CantFindApplicationServerJarsException(String message) {
    super(message);
  }

  public CantFindApplicationServerJarsException(String message, Throwable cause) {
    super(message, cause);
  }
}
