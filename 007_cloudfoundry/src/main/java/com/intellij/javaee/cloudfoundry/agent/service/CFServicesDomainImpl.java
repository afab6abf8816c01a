/*
 * Keeps its own copies of the kinds of services the cloud offers; whatever they come from, each
 * config is rebuilt down to its tiers, so the domain shares no objects with its source.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

import java.util.List;

public class CFServicesDomainImpl implements CFServicesDomain {
  private CFServiceConfigWrapperImpl[] myServiceConfigs = new CFServiceConfigWrapperImpl[0];

  public CFServicesDomainImpl() {
  }

  public CFServicesDomainImpl(CFServicesDomain domain) {
    setServiceConfigs(domain.getServiceConfigs());
  }

  public CFServicesDomainImpl(List<CFServiceConfigWrapper> configs) {
    setServiceConfigs(configs.toArray(new CFServiceConfigWrapper[0]));
  }

  public CFServiceConfigWrapperImpl[] getServiceConfigs() {
    return myServiceConfigs;
  }

  /**
   * Each config goes through the full CFServiceConfigWrapperImpl constructor, whose setTiers
   * copies the tiers by type; the old array is dropped rather than merged.
   */
  public void setServiceConfigs(CFServiceConfigWrapper[] configs) {
    myServiceConfigs = new CFServiceConfigWrapperImpl[configs.length];
    for (int i = 0; i < configs.length; i++) {
      CFServiceConfigWrapper config = configs[i];
      myServiceConfigs[i] = new CFServiceConfigWrapperImpl(config.getVendor(), config.getType(), config.getVersion(),
                                                           config.getDescription(), config.getTiers());
    }
  }
}
