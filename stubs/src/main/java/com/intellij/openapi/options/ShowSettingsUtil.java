// Stand-in for the IDE host: shows a settings page in a modal OK/Cancel dialog; OK applies it.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import java.awt.Component;
import java.util.function.Predicate;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return ourInstance;
  }

  private static Predicate<Configurable> ourTestDialog;

  /** Tests answer the dialog instead of a user: the predicate gets the page shown (component made, reset) and says OK or not. */
  public static void setTestDialog(Predicate<Configurable> dialog) {
    ourTestDialog = dialog;
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    return editConfigurable(null, null, configurable);
  }

  /** True when the user pressed OK and the page applied. */
  public boolean editConfigurable(Component parent, String dimensionServiceKey, Configurable configurable) {
    JComponent component = configurable.createComponent();
    configurable.reset();
    try {
      if (ourTestDialog != null) {
        try {
          if (!ourTestDialog.test(configurable)) return false;
          configurable.apply();
          return true;
        }
        catch (ConfigurationException e) {
          return false;
        }
      }
      while (JOptionPane.showConfirmDialog(parent, component, configurable.getDisplayName(), JOptionPane.OK_CANCEL_OPTION,
                                           JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
        try {
          configurable.apply();
          return true;
        }
        catch (ConfigurationException e) {
          JOptionPane.showMessageDialog(parent, e.getMessage(), configurable.getDisplayName(), JOptionPane.ERROR_MESSAGE);
        }
      }
      return false;
    }
    finally {
      configurable.disposeUIResources();
    }
  }
}
