// Stand-in for the IDE host: settings that can't be applied or read, with a message for the user.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  public ConfigurationException(String message) {
    super(message);
  }
}
