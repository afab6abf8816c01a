package com.intellij.javaee.cloudfoundry.agent.service;

/**
 * The kinds of services the cloud offers.
 */
public interface CFServicesDomain {
  CFServiceConfigWrapper[] getServiceConfigs();
}
