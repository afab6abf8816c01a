package com.intellij.javaee.cloudbees.agent.database;

import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;

/**
 * A database of a CloudBees account.
 */
public interface CBDatabaseWrapper extends CloudListWrapper.Item {
  String getUser();

  String getPassword();
}
