/*
 * Holds the OpenShift account settings, domain and API server URL, and serializes both as XML
 * attributes. It maps the server URL back to a known provider when it matches one.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.OSCloudAgentConfig;
import com.intellij.remoteServer.util.CloudConfigurationBase;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Transient;

public class OSCloudConfiguration extends CloudConfigurationBase<OSCloudConfiguration> implements OSCloudAgentConfig {

  private String myDomain;
  /**
   * New configurations default to the OPENSHIFT provider's URL.
   */
  private String myLibraServer = OSProvider.OPENSHIFT.getApiUrl();

  @Override
  @Attribute("domain")
  public String getDomain() {
    return myDomain;
  }

  public void setDomain(String domain) {
    myDomain = domain;
  }

  @Override
  @Attribute("libraServer")
  public String getLibraServer() {
    return myLibraServer;
  }

  public void setLibraServer(String libraServer) {
    myLibraServer = libraServer;
  }

  /**
   * Not serialized; it is derived from myLibraServer. Returns the first provider whose URL equals
   * the stored one, or null for any other URL.
   */
  @Transient
  public OSProvider getProvider() {
    for (OSProvider provider : OSProvider.values()) {
      if (provider.getApiUrl().equals(myLibraServer)) {
        return provider;
      }
    }

    return null;
  }
}
