package com.intellij.javaee.cloudbees.agent.database;

/**
 * The databases of a CloudBees account.
 */
public interface CBDatabasesModel {
  CBDatabaseWrapper[] getDatabases();

  void setDatabases(CBDatabaseWrapper[] databases);
}
