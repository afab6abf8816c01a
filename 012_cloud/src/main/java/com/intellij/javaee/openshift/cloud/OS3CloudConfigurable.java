/*
 * Edits an OpenShift 3 account in a three-row form. The base class handles the user and password,
 * and this page adds the server URL to the applied values, the equality check and the reset. apply
 * writes straight into the page's own configuration.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.Comparing;
import com.intellij.remoteServer.util.CloudConfigurableBase;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The settings page of an OpenShift v3 account: the cluster's API URL, the user and the password (no domain).
 */
public class OS3CloudConfigurable extends CloudConfigurableBase<OSCloudConfiguration> {
  /**
   * Package-visible; the tests type into these fields directly.
   */
  final JTextField myServerField = new JTextField();
  final JTextField myUserField = new JTextField();
  final JPasswordField myPasswordField = new JPasswordField();

  public OS3CloudConfigurable(OSCloudConfiguration configuration) {
    super(OS3CloudType.getInstance(), configuration);
  }

  @Override
  protected JComponent getMainPanel() {
    JPanel panel = new JPanel(new GridLayout(3, 2));
    panel.add(new JLabel("Server (API URL):"));
    panel.add(myServerField);
    panel.add(new JLabel("User:"));
    panel.add(myUserField);
    panel.add(new JLabel("Password:"));
    panel.add(myPasswordField);
    return panel;
  }

  /**
   * The user field is handed to the base class where it asks for the email field, so the user name
   * is handled as the account's email.
   */
  @Override
  protected JTextField getEmailTextField() {
    return myUserField;
  }

  @Override
  protected JPasswordField getPasswordField() {
    return myPasswordField;
  }

  @Override
  protected void applyCoreTo(OSCloudConfiguration configuration) throws ConfigurationException {
    super.applyCoreTo(configuration);
    // The server URL is set after the base class has applied the credentials.
    configuration.setLibraServer(myServerField.getText());
  }

  @Override
  protected boolean isCoreConfigEqual(OSCloudConfiguration configuration1, OSCloudConfiguration configuration2) {
    return super.isCoreConfigEqual(configuration1, configuration2)
           && Comparing.equal(configuration1.getLibraServer(), configuration2.getLibraServer());
  }

  @Override
  public boolean isModified() {
    // Compares the saved configuration with the one from createTempServer(); the tests show that a
    // changed password makes this true.
    return !isCoreConfigEqual(myConfiguration, createTempServer().getConfiguration());
  }

  @Override
  public void apply() throws ConfigurationException {
    applyCoreTo(myConfiguration);
  }

  @Override
  public void reset() {
    super.reset();
    // Fills the server field after the base reset has filled the user and password.
    myServerField.setText(myConfiguration.getLibraServer());
  }
}
