/*
 * Keeps its own copies of the account's service instances: each one given, whether from another
 * domain or from a list, is rebuilt as a CFServiceWrapperImpl, so later changes to the source
 * objects do not reach it.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

import java.util.List;

public class CFAppServicesDomainImpl implements CFAppServicesDomain {
  private CFServiceWrapperImpl[] myAvailableServices = new CFServiceWrapperImpl[0];

  public CFAppServicesDomainImpl() {
  }

  public CFAppServicesDomainImpl(CFAppServicesDomain domain) {
    setAvailableServices(domain.getAvailableServices());
  }

  public CFAppServicesDomainImpl(List<CFServiceWrapper> services) {
    setAvailableServices(services.toArray(new CFServiceWrapper[0]));
  }

  public CFServiceWrapperImpl[] getAvailableServices() {
    return myAvailableServices;
  }

  /**
   * Replaces the whole array rather than merging into it; an empty input leaves an empty domain.
   */
  public void setAvailableServices(CFServiceWrapper[] services) {
    myAvailableServices = new CFServiceWrapperImpl[services.length];
    for (int i = 0; i < services.length; i++) {
      myAvailableServices[i] = new CFServiceWrapperImpl(services[i]);
    }
  }
}
