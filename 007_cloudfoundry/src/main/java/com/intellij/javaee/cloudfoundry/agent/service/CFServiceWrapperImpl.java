/*
 * A settable service instance with six values; the no-argument constructor and setters fill it
 * field by field, and the other constructors fill it at once.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

public class CFServiceWrapperImpl implements CFServiceWrapper {
  private boolean myNew;
  private String myName;
  private String myTier;
  private String myType;
  private String myVendor;
  private String myVersion;

  public CFServiceWrapperImpl() {
  }

  /**
   * isNew marks an instance not yet created on the cloud; AppServicesEditor sets it on each row it
   * adds.
   */
  public CFServiceWrapperImpl(boolean isNew, String name, String tier, String type, String vendor, String version) {
    myNew = isNew;
    myName = name;
    myTier = tier;
    myType = type;
    myVendor = vendor;
    myVersion = version;
  }

  /**
   * Copies all six values from any implementation, so the copy shares no state with its source.
   */
  public CFServiceWrapperImpl(CFServiceWrapper service) {
    this(service.isNew(), service.getName(), service.getTier(), service.getType(), service.getVendor(), service.getVersion());
  }

  public boolean isNew() {
    return myNew;
  }

  public void setNew(boolean isNew) {
    myNew = isNew;
  }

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

  /**
   * The name alone is its text wherever it is listed.
   */
  public String toString() {
    return myName;
  }
}
