// Stand-in for the IDE host: a configuration factory told when a configuration is created or copied.
package com.intellij.execution.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

public abstract class ConfigurationFactoryEx<T extends RunConfiguration> extends ConfigurationFactory {
  protected ConfigurationFactoryEx(ConfigurationType type) {
    super(type);
  }

  public void onNewConfigurationCreated(RunConfiguration configuration) {
  }

  public void onConfigurationCopied(RunConfiguration configuration) {
  }
}
