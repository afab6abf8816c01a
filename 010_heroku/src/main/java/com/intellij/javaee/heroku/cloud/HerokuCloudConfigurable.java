/*
 * Builds the Swing account form and moves its values to and from a HerokuCloudConfiguration
 * through the base class's applyCoreTo and isCoreConfigEqual. The panel is a grid of three rows
 * and two columns: the email label and field, the API key label and password field, then the SSH
 * key upload link. SshKeyChecker wires that link to the same configuration and cloud type.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.remoteServer.util.CloudConfigurableBase;
import com.intellij.remoteServer.util.ssh.SshKeyChecker;
import com.intellij.ui.HyperlinkLabel;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The account settings: email and API key, and a link that uploads a public SSH key to the account.
 */
public class HerokuCloudConfigurable extends CloudConfigurableBase<HerokuCloudConfiguration> {
  private final JTextField myEmailTextField = new JTextField();
  private final JPasswordField myPasswordField = new JPasswordField();
  private final HyperlinkLabel myUploadSshKeyHyperlinkLabel = new HyperlinkLabel();
  /**
   * Three rows of two cells: the link takes the fifth cell and the sixth stays empty.
   */
  private final JPanel myMainPanel = new JPanel(new GridLayout(3, 2));

  public HerokuCloudConfigurable(HerokuCloudConfiguration configuration) {
    super(HerokuCloudType.getInstance(), configuration);
    myMainPanel.add(new JLabel("Email:"));
    myMainPanel.add(myEmailTextField);
    myMainPanel.add(new JLabel("API key:"));
    myMainPanel.add(myPasswordField);
    myMainPanel.add(myUploadSshKeyHyperlinkLabel);
    new SshKeyChecker().setupUploadLabel(myUploadSshKeyHyperlinkLabel, this, configuration, getCloudType());
  }

  @Override
  public boolean isModified() {
    // Applies the form to a throwaway configuration, so checking for changes never alters
    // myConfiguration.
    HerokuCloudConfiguration configuration = new HerokuCloudConfiguration();
    try {
      applyCoreTo(configuration);
    }
    catch (ConfigurationException e) {
      // Form contents that applyCoreTo rejects count as a change.
      return true;
    }
    return !isCoreConfigEqual(myConfiguration, configuration);
  }

  @Override
  public void apply() throws ConfigurationException {
    applyCoreTo(myConfiguration);
  }

  @Override
  protected JComponent getMainPanel() {
    return myMainPanel;
  }

  @Override
  protected JTextField getEmailTextField() {
    return myEmailTextField;
  }

  @Override
  protected JPasswordField getPasswordField() {
    return myPasswordField;
  }
}
