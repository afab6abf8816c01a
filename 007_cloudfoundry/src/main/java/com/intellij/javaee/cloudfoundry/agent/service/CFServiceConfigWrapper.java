package com.intellij.javaee.cloudfoundry.agent.service;

/**
 * A kind of service the cloud offers (for example mysql 5.1) with its tiers.
 */
public interface CFServiceConfigWrapper {
  String getVendor();

  String getType();

  String getVersion();

  String getDescription();

  CFServiceTierWrapper[] getTiers();
}
