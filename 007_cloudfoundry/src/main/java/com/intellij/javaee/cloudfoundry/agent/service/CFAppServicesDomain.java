package com.intellij.javaee.cloudfoundry.agent.service;

/**
 * The service instances of the account that applications can be bound to.
 */
public interface CFAppServicesDomain {
  CFServiceWrapper[] getAvailableServices();
}
