// Stand-in for the IDE host: a run configuration of a project, made by a factory of a configuration type.
package com.intellij.execution.configurations;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public interface RunConfiguration extends RunProfile, Cloneable {
  ConfigurationFactory getFactory();

  void setName(String name);

  Project getProject();

  default ConfigurationType getType() {
    return getFactory().getType();
  }

  default Icon getIcon() {
    return getFactory().getIcon();
  }

  /** The settings page of the configuration in the Run/Debug Configurations dialog. */
  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

  RunConfiguration clone();

  /** Adds the configuration's own tabs to the console of its run, once the run's process has started. */
  default void createAdditionalTabComponents(AdditionalTabComponentManager manager, ProcessHandler startedProcess) {
  }
}
