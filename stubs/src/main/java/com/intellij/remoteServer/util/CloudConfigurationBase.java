// Stand-in for the IDE host: the account settings of a cloud: email and password (kept here, not in a password safe).
package com.intellij.remoteServer.util;

import com.intellij.remoteServer.configuration.ServerConfiguration;

public abstract class CloudConfigurationBase<Self extends CloudConfigurationBase<Self>> extends ServerConfiguration {
  private String myEmail;
  private String myPassword;

  public String getEmail() {
    return myEmail;
  }

  public void setEmail(String email) {
    myEmail = email;
  }

  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  /** The name the credentials are stored under; null when there is none yet. */
  protected String getServiceName() {
    return null;
  }
}
