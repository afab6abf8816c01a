// Stand-in for the IDE host: the settings page of a cloud account: email and password fields over the configuration;
// a temporary server with the page's account settings connects before they are applied.
package com.intellij.remoteServer.util;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.util.Comparing;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public abstract class CloudConfigurableBase<C extends CloudConfigurationBase<C>> implements UnnamedConfigurable {
  private final ServerType<C> myCloudType;
  protected final C myConfiguration;

  protected CloudConfigurableBase(ServerType<C> cloudType, C configuration) {
    myCloudType = cloudType;
    myConfiguration = configuration;
  }

  public ServerType<C> getCloudType() {
    return myCloudType;
  }

  protected abstract JComponent getMainPanel();

  protected abstract JTextField getEmailTextField();

  protected abstract JPasswordField getPasswordField();

  public JComponent createComponent() {
    return getMainPanel();
  }

  protected void applyCoreTo(C configuration) throws ConfigurationException {
    configuration.setEmail(getEmailTextField().getText());
    configuration.setPassword(new String(getPasswordField().getPassword()));
  }

  protected boolean isCoreConfigEqual(C configuration1, C configuration2) {
    return Comparing.equal(configuration1.getEmail(), configuration2.getEmail())
           && Comparing.equal(configuration1.getPassword(), configuration2.getPassword());
  }

  public void reset() {
    getEmailTextField().setText(myConfiguration.getEmail());
    getPasswordField().setText(myConfiguration.getPassword());
  }

  /** A server of this type with the account settings on the page; null when they can't be applied. */
  public RemoteServer<C> createTempServer() {
    C configuration = myCloudType.createDefaultConfiguration();
    try {
      applyCoreTo(configuration);
    }
    catch (ConfigurationException e) {
      return null;
    }
    return new RemoteServer<>("<temp server>", myCloudType, configuration);
  }
}
