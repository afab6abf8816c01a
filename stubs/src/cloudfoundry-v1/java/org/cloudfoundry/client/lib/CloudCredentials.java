// Stand-in for the v1-era Cloud Foundry client (served by no registry): the e-mail and password of an account.
package org.cloudfoundry.client.lib;

public class CloudCredentials {
  private final String myEmail;
  private final String myPassword;

  public CloudCredentials(String email, String password) {
    myEmail = email;
    myPassword = password;
  }

  public String getEmail() {
    return myEmail;
  }

  public String getPassword() {
    return myPassword;
  }
}
