/*
 * A settable tier whose type is both its only value and its text, so lists show the type as it is.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

public class CFServiceTierWrapperImpl implements CFServiceTierWrapper {
  private String myType;

  public CFServiceTierWrapperImpl() {
  }

  public CFServiceTierWrapperImpl(String type) {
    myType = type;
  }

  public String getType() {
    return myType;
  }

  public void setType(String type) {
    myType = type;
  }

  public String toString() {
    return myType;
  }
}
