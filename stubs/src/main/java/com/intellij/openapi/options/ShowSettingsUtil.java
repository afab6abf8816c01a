// Stand-in for the IDE host: shows a settings page in a modal OK/Cancel dialog; OK applies it.
package com.intellij.openapi.options;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import java.awt.Component;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return ourInstance;
  }

  /** True when the user pressed OK and the page applied. */
  public boolean editConfigurable(Component parent, String dimensionServiceKey, Configurable configurable) {
    JComponent component = configurable.createComponent();
    configurable.reset();
    try {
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
