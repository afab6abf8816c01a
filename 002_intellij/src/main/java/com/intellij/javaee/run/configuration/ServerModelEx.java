package com.intellij.javaee.run.configuration;

/**
 * A server model that is told when its configuration is created from the template or copied.
 */
public interface ServerModelEx extends ServerModel {
  void onNewConfigurationCreated();

  void onConfigurationCopied();
}
