/*
 * Settings panel for a CBServerConfiguration holding email, password and domain prefix. reset
 * copies stored values into the fields, isModified compares the fields against the stored values,
 * and apply validates all three before writing any of them back.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class CBCloudConfigurable implements UnnamedConfigurable {
  private final CBServerConfiguration myConfiguration;
  private JTextField myEmailTextField;
  private JPasswordField myPasswordField;
  private JPanel myMainPanel;
  private JTextField myDomainPrefixTextField;

  public CBCloudConfigurable(CBServerConfiguration configuration) {
    myConfiguration = configuration;
    $$$setupUI$$$();
  }

  @Nullable
  public JComponent createComponent() {
    return myMainPanel;
  }

  /**
   * Compares field text with the stored values by String.equals, so a stored null counts as
   * modified against any field text; the password char array is turned into a String first.
   */
  public boolean isModified() {
    return
      !myEmailTextField.getText().equals(myConfiguration.getEmail())
      || !new String(myPasswordField.getPassword()).equals(myConfiguration.getPassword())
      || !myDomainPrefixTextField.getText().equals(myConfiguration.getDomainPrefix());
  }

  public void apply() throws ConfigurationException {
    final String email = myEmailTextField.getText();
    // StringUtil.isEmpty treats null and "" as empty; whitespace-only text passes.
    if (StringUtil.isEmpty(email)) {
      throw new RuntimeConfigurationError("Email required");
    }
    String password = new String(myPasswordField.getPassword());
    if (StringUtil.isEmpty(password)) {
      throw new RuntimeConfigurationError("Password required");
    }
    String domainPrefix = myDomainPrefixTextField.getText();
    if (StringUtil.isEmpty(domainPrefix)) {
      throw new RuntimeConfigurationError("Domain name required");
    }
    myConfiguration.setEmail(email);
    myConfiguration.setPassword(password);
    myConfiguration.setDomainPrefix(domainPrefix);
  }

  public void reset() {
    // Overwrites any unsaved edits in the fields with the stored values.
    myEmailTextField.setText(myConfiguration.getEmail());
    myPasswordField.setText(myConfiguration.getPassword());
    myDomainPrefixTextField.setText(myConfiguration.getDomainPrefix());
  }

  /**
   * Empty: this class registers no listeners or other state that would need releasing.
   */
  public void disposeUIResources() {
  }

  // Builds the form layout: domain, username and password fields
  private void $$$setupUI$$$() {
    final JPanel mainPanel = new JPanel();
    myMainPanel = mainPanel;
    // Four rows by two columns: domain in row 0, email in row 1, password in row 2 and a spacer in
    // row 3, column 0.
    mainPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JTextField emailTextField = new JTextField();
    myEmailTextField = emailTextField;
    // Fields go in column 1 with a preferred width of 150, labels in column 0.
    mainPanel.add(emailTextField, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    final JPasswordField passwordField = new JPasswordField();
    myPasswordField = passwordField;
    mainPanel.add(passwordField, new GridConstraints(2, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    final JLabel emailLabel = new JBLabel();
    emailLabel.setText("Username (email):");
    mainPanel.add(emailLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    final JLabel passwordLabel = new JBLabel();
    passwordLabel.setText("Password:");
    mainPanel.add(passwordLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    mainPanel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    final JLabel domainLabel = new JBLabel();
    domainLabel.setText("Domain:");
    mainPanel.add(domainLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    final JTextField domainPrefixTextField = new JTextField();
    myDomainPrefixTextField = domainPrefixTextField;
    mainPanel.add(domainPrefixTextField, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
