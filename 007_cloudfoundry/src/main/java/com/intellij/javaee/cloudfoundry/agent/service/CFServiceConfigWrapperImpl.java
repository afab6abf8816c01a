/*
 * A settable kind of service, filled either by the full constructor or field by field through the
 * setters; its tiers are held as its own CFServiceTierWrapperImpl copies.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

public class CFServiceConfigWrapperImpl implements CFServiceConfigWrapper {
  private String myVendor;
  private String myType;
  private String myVersion;
  private String myDescription;
  private CFServiceTierWrapperImpl[] myTiers = new CFServiceTierWrapperImpl[0];

  public CFServiceConfigWrapperImpl() {
  }

  public CFServiceConfigWrapperImpl(String vendor, String type, String version, String description, CFServiceTierWrapper[] tiers) {
    myVendor = vendor;
    myType = type;
    myVersion = version;
    myDescription = description;
    setTiers(tiers);
  }

  public String getVendor() {
    return myVendor;
  }

  public void setVendor(String vendor) {
    myVendor = vendor;
  }

  public String getType() {
    return myType;
  }

  public void setType(String type) {
    myType = type;
  }

  public String getVersion() {
    return myVersion;
  }

  public void setVersion(String version) {
    myVersion = version;
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public CFServiceTierWrapperImpl[] getTiers() {
    return myTiers;
  }

  /**
   * Only each tier's type is carried over, into a new tier object; the old array is dropped.
   */
  public void setTiers(CFServiceTierWrapper[] tiers) {
    myTiers = new CFServiceTierWrapperImpl[tiers.length];
    for (int i = 0; i < tiers.length; i++) {
      myTiers[i] = new CFServiceTierWrapperImpl(tiers[i].getType());
    }
  }

  /**
   * The label of the kind: vendor "mysql" and version "5.1" give "mysql 5.1", which is how
   * AppServicesEditor's combo box lists kinds.
   */
  public String toString() {
    return myVendor + " " + myVersion;
  }
}
