// Stand-in for the IDE host: makes run configurations of a type from the factory's template.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory() {
    myType = null;
  }

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  /** A copy of the template under the given name. */
  public RunConfiguration createConfiguration(String name, RunConfiguration template) {
    RunConfiguration configuration = template.clone();
    configuration.setName(name);
    return configuration;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public String getName() {
    return myType.getDisplayName();
  }

  public Icon getIcon() {
    return myType.getIcon();
  }

  public ConfigurationType getType() {
    return myType;
  }

  public boolean isApplicable(Project project) {
    return true;
  }

  public boolean canConfigurationBeSingleton() {
    return true;
  }
}
