/*
 * Holds the bound service names in a mutable list, which starts empty.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

import java.util.ArrayList;
import java.util.List;

public class CFAppServicesImpl implements CFAppServices {
  private List<String> myServiceNames = new ArrayList<String>();

  public CFAppServicesImpl() {
  }

  /**
   * Copies the other's list, so edits here do not reach it.
   */
  public CFAppServicesImpl(CFAppServices services) {
    myServiceNames = new ArrayList<String>(services.getServiceNames());
  }

  public List<String> getServiceNames() {
    return myServiceNames;
  }

  /**
   * Stores the list given, not a copy, so the caller's later changes show through.
   */
  public void setServiceNames(List<String> serviceNames) {
    myServiceNames = serviceNames;
  }
}
