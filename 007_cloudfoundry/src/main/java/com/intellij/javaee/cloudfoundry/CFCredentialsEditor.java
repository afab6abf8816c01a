/*
 * Builds a three-row form of e-mail, password and confirmation that a caller shows through
 * getMainPanel. saveCredentials checks the typed values and only then copies them into
 * CFPersistentData.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The e-mail and password of a user to register (API v1), typed twice for the password.
 */
public class CFCredentialsEditor {
  /**
   * A 3-by-2 grid fills row by row in add order, so the constructor's order pairs each label with
   * its field.
   */
  private final JPanel myMainPanel = new JPanel(new GridLayout(3, 2, 4, 4));
  private final JTextField myEmailField = new JTextField();
  private final JPasswordField myPasswordField = new JPasswordField();
  private final JPasswordField myConfirmPasswordField = new JPasswordField();

  public CFCredentialsEditor() {
    myMainPanel.add(new JLabel("E-mail:"));
    myMainPanel.add(myEmailField);
    myMainPanel.add(new JLabel("Password:"));
    myMainPanel.add(myPasswordField);
    myMainPanel.add(new JLabel("Confirm password:"));
    myMainPanel.add(myConfirmPasswordField);
  }

  public JPanel getMainPanel() {
    return myMainPanel;
  }

  public void saveCredentials(CFPersistentData data) throws ConfigurationException {
    String email = myEmailField.getText().trim();
    String password = new String(myPasswordField.getPassword());
    // Checks run in order (e-mail, password, match), and the first failure throws before anything
    // is written, so a failed save leaves data unchanged. The e-mail is trimmed but the password
    // is not, so " pw" and "pw" count as different.
    if (StringUtil.isEmpty(email)) throw new ConfigurationException("E-mail required");
    if (StringUtil.isEmpty(password)) throw new ConfigurationException("Password required");
    if (!password.equals(new String(myConfirmPasswordField.getPassword()))) throw new ConfigurationException("Passwords do not match");
    data.USERNAME = email;
    data.PASSWORD = password;
  }
}
