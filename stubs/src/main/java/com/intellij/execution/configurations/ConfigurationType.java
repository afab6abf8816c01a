// Stand-in for the IDE host: a kind of run configuration with its factories (registered as configurationType).
package com.intellij.execution.configurations;

import javax.swing.Icon;

public interface ConfigurationType {
  com.intellij.openapi.extensions.ExtensionPointName<ConfigurationType> CONFIGURATION_TYPE_EP =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.configurationType");

  String getDisplayName();

  String getConfigurationTypeDescription();

  Icon getIcon();

  String getId();

  ConfigurationFactory[] getConfigurationFactories();
}
