package com.intellij.javaee.run.configuration.view;

/**
 * What the tabs of a Java EE run configuration editor tell each other.
 */
public interface JavaeeRunConfigurationEditorContext {
  /**
   * The deployment list was edited.
   */
  void fireDeploymentSettingsChanged();
}
