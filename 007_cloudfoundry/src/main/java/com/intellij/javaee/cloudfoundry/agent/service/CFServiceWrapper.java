package com.intellij.javaee.cloudfoundry.agent.service;

/**
 * A service instance of the account; a new one is not created on the cloud yet.
 */
public interface CFServiceWrapper {
  boolean isNew();

  String getName();

  String getTier();

  String getType();

  String getVendor();

  String getVersion();
}
