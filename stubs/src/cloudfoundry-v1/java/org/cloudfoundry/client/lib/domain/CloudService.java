// Stand-in for the v1-era Cloud Foundry client: a service instance of the account.
package org.cloudfoundry.client.lib.domain;

public class CloudService {
  private String myName;
  private String myTier;
  private String myType;
  private String myVendor;
  private String myVersion;

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getTier() {
    return myTier;
  }

  public void setTier(String tier) {
    myTier = tier;
  }

  public String getType() {
    return myType;
  }

  public void setType(String type) {
    myType = type;
  }

  public String getVendor() {
    return myVendor;
  }

  public void setVendor(String vendor) {
    myVendor = vendor;
  }

  public String getVersion() {
    return myVersion;
  }

  public void setVersion(String version) {
    myVersion = version;
  }
}
