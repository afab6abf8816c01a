package com.intellij.javaee.cloudfoundry.agent.service;

import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;

/**
 * A service instance of the account; a new one is not created on the cloud yet.
 */
public interface CFServiceWrapper extends CloudListWrapper.Item {
  boolean isNew();

  String getName();

  String getTier();

  String getType();

  String getVendor();

  String getVersion();
}
