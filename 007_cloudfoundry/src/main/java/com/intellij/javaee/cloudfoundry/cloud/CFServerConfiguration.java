/*
 * Holds the persisted settings of a Cloud Foundry server connection and derives the provider,
 * location, default domain and URLs from them. The version is stored as its string id and resolved
 * to a CFVersion on read. The @Transient getters are computed views excluded from XML
 * serialization. The location-based ones depend on the version, since a V2 server always uses the
 * global location.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.CFProvider;
import com.intellij.javaee.cloudfoundry.CFVersion;
import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentConfiguration;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.util.CloudConfigurationBase;
import com.intellij.util.xmlb.annotations.Transient;

public class CFServerConfiguration extends CloudConfigurationBase<CFServerConfiguration> implements CFCloudAgentConfiguration {
  public static final int DEFAULT_PORT = 80;
  private String myLocationId = CFCloudLocation.GLOBAL.getId();
  private String myApiUrl;
  private String myOrganization;
  private String mySpace;
  private String myVersion;
  private String myDomain;
  private int myPort = DEFAULT_PORT;

  public CFVersion getVersion() {
    for (CFVersion version : CFVersion.values()) {
      // Compares against each enum id. A null or unknown stored id matches none, so the
      // configuration counts as V2.
      if (version.getId().equals(myVersion)) return version;
    }
    return CFVersion.V2;
  }

  public void setVersion(CFVersion version) {
    myVersion = version.getId();
  }

  public String getLocationId() {
    return myLocationId;
  }

  public void setLocationId(String locationId) {
    myLocationId = locationId;
  }

  public String getApiUrl() {
    return myApiUrl;
  }

  public void setApiUrl(String apiUrl) {
    myApiUrl = apiUrl;
  }

  public String getOrganization() {
    return myOrganization;
  }

  public void setOrganization(String organization) {
    myOrganization = organization;
  }

  public String getSpace() {
    return mySpace;
  }

  public void setSpace(String space) {
    mySpace = space;
  }

  public void setDomain(String domain) {
    myDomain = domain;
  }

  public String getDomain() {
    return myDomain;
  }

  public void setPort(int port) {
    myPort = port;
  }

  /**
   * Boxes the int field, so the result is never null; it stays 80 until setPort is called.
   */
  public Integer getPort() {
    return myPort;
  }

  @Transient
  public CFProvider getProvider() {
    for (CFProvider provider : CFProvider.values()) {
      // A provider is found only by an exact match of its API URL. A custom or null URL yields
      // null, which getDefaultDomain passes on.
      if (provider.getApiUrl().equals(myApiUrl)) return provider;
    }
    return null;
  }

  @Transient
  public String getDefaultDomain() {
    CFProvider provider = getProvider();
    return provider == null ? null : provider.getDomain();
  }

  @Transient
  public CFCloudLocation getLocation() {
    return isV2() ? CFCloudLocation.GLOBAL : CFCloudLocation.get(myLocationId);
  }

  @Transient
  public boolean isV2() {
    return getVersion() == CFVersion.V2;
  }

  @Transient
  public boolean isAppFog() {
    // True only when all three conditions hold: a non-V2 version, the global location and the
    // APPFOG provider.
    return !isV2()
           && getLocation() == CFCloudLocation.GLOBAL
           && getProvider() == CFProvider.APPFOG;
  }

  @Transient
  @Override
  public String getLocationApiUrl() {
    return getLocation().getApiUrl(this);
  }

  @Transient
  public String getLocationAppUrl(DeploymentTask<CFDeploymentConfiguration> deploymentTask) {
    return getLocation().getAppUrl(this, deploymentTask);
  }
}
