// Stand-in for the IDE host: the dialog editing one run configuration; OK applies the editor to the configuration.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import javax.swing.JOptionPane;

public final class RunDialog {
  private RunDialog() {
  }

  @SuppressWarnings("unchecked")
  public static boolean editConfiguration(Project project, RunnerAndConfigurationSettings settings, String title) {
    RunConfiguration configuration = settings.getConfiguration();
    SettingsEditor<RunConfiguration> editor = (SettingsEditor<RunConfiguration>)configuration.getConfigurationEditor();
    editor.resetFrom(configuration);
    if (JOptionPane.showConfirmDialog(null, editor.getComponent(), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
      return false;
    }
    try {
      editor.applyTo(configuration);
      return true;
    }
    catch (ConfigurationException e) {
      // An invalid input closes the dialog here and returns false; the IDE's dialog shows the
      // error and stays open.
      JOptionPane.showMessageDialog(null, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }
}
