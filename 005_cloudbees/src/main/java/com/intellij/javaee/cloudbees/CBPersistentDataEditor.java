/*
 * Edits the stored connection settings (domain prefix, username, password) through a Swing form
 * built in $$$setupUI$$$ and passed to CloudPersistentDataEditorBase through the getter overrides.
 * resetEditorFrom copies a CBPersistentData into the fields and applyEditorTo copies the fields
 * back, so both must keep to the same three fields. The base class also receives the
 * test-connection and download buttons, the error label, the client library description shared
 * with CBConnector and CBServerModel, and a task provider that creates new data and model objects.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.cloudbees.cloud.CBConnector;
import com.intellij.javaee.oss.cloud.server.CloudPersistentDataEditorBase;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class CBPersistentDataEditor extends CloudPersistentDataEditorBase<CBPersistentData> {
  private JPanel myMainPanel;
  private JTextField myDomainPrefixTextField;
  private JTextField myUsernameTextField;
  private JPasswordField myPasswordField;
  private JButton myTestConnectionButton;
  private JButton myDownloadButton;
  private JBLabel myErrorLabel;

  /**
   * The form fields stay null until $$$setupUI$$$ runs, so it must come before initUI and before
   * anything that reads the getters below.
   */
  public CBPersistentDataEditor() {
    super(CBIntegration.getInstance());
    $$$setupUI$$$();
    initUI();
  }

  /**
   * Same description that CBConnector downloads and CBServerModel resolves, so all three refer to
   * one library set.
   */
  protected ClientLibraryDescription getClientLibraryDescription() {
    return CBConnector.LIBRARY_DESCRIPTION;
  }

  protected JComponent getMainPanel() {
    return myMainPanel;
  }

  protected JBLabel getErrorLabel() {
    return myErrorLabel;
  }

  protected JButton getDownloadButton() {
    return myDownloadButton;
  }

  protected JButton getTestConnectionButton() {
    return myTestConnectionButton;
  }

  /**
   * All three fields are filled from the stored values before updateUI is called.
   */
  protected void resetEditorFrom(CBPersistentData serverModel) {
    myDomainPrefixTextField.setText(serverModel.DOMAIN_PREFIX);
    myUsernameTextField.setText(serverModel.USERNAME);
    myPasswordField.setText(serverModel.PASSWORD);
    updateUI();
  }

  protected void applyEditorTo(CBPersistentData cbPersistentData) {
    cbPersistentData.DOMAIN_PREFIX = myDomainPrefixTextField.getText();
    cbPersistentData.USERNAME = myUsernameTextField.getText();
    // The password field yields a char array, turned into a String here to match the String-typed
    // PASSWORD field.
    cbPersistentData.PASSWORD = new String(myPasswordField.getPassword());
  }

  /**
   * Factories for the base class: each call to either create method returns a new instance.
   */
  protected TaskProvider createTaskProvider() {
    return new TaskProvider() {
      protected CBPersistentData createPersistentData() {
        return new CBPersistentData();
      }

      protected CloudServerModel createServerModel() {
        return new CBServerModel();
      }
    };
  }

  // Builds the form layout: domain, username and password fields, the button row and the error label
  private void $$$setupUI$$$() {
    final JPanel mainPanel = new JPanel();
    myMainPanel = mainPanel;
    // Six rows by two columns: rows 0 to 2 hold the domain, username and password rows, row 3 the
    // button strip, row 4 the error label and row 5 a spacer.
    mainPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JTextField domainPrefixTextField = new JTextField();
    myDomainPrefixTextField = domainPrefixTextField;
    // Text fields sit in column 1 with a preferred width of 150, labels in column 0.
    mainPanel.add(domainPrefixTextField, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    mainPanel.add(new Spacer(), new GridConstraints(5, 1, 1, 1, 0, 2, 1, 6, null, null, null));
    final JLabel domainLabel = new JBLabel();
    domainLabel.setText("Domain:");
    mainPanel.add(domainLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    final JTextField usernameTextField = new JTextField();
    myUsernameTextField = usernameTextField;
    mainPanel.add(usernameTextField, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    final JPasswordField passwordField = new JPasswordField();
    myPasswordField = passwordField;
    mainPanel.add(passwordField, new GridConstraints(2, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    final JLabel usernameLabel = new JBLabel();
    usernameLabel.setText("Username (email):");
    mainPanel.add(usernameLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    final JLabel passwordLabel = new JBLabel();
    passwordLabel.setText("Password:");
    mainPanel.add(passwordLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    final Container buttonsPanel = new JPanel();
    // One row, three columns: a spacer in column 0 ahead of the test-connection button in column 1
    // and the download button in column 2.
    buttonsPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    // Spans both columns of row 3.
    mainPanel.add(buttonsPanel, new GridConstraints(3, 0, 1, 2, 0, 3, 3, 3, null, null, null));
    buttonsPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 6, 1, null, null, null));
    final JButton downloadButton = new JButton();
    myDownloadButton = downloadButton;
    downloadButton.setText("Download client libraries");
    buttonsPanel.add(downloadButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null));
    final JButton testConnectionButton = new JButton();
    myTestConnectionButton = testConnectionButton;
    testConnectionButton.setText("Test connection");
    buttonsPanel.add(testConnectionButton, new GridConstraints(0, 1, 1, 1, 4, 0, 3, 0, null, null, null));
    final JBLabel errorLabel = new JBLabel();
    myErrorLabel = errorLabel;
    errorLabel.setText("---");
    // Spans both columns of row 4 so an error message can use the full width of the form.
    mainPanel.add(errorLabel, new GridConstraints(4, 0, 1, 2, 0, 1, 0, 0, null, null, null));
    // Binding each label to its field lets assistive technology and label mnemonics reach the
    // field from the label.
    domainLabel.setLabelFor(domainPrefixTextField);
    usernameLabel.setLabelFor(usernameTextField);
    passwordLabel.setLabelFor(passwordField);
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
