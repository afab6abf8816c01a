/*
 * Holds the account's database array as given; it starts empty, so reading before any set yields
 * no databases.
 */
package com.intellij.javaee.cloudbees.agent.database;

public class CBDatabasesModelImpl implements CBDatabasesModel {
  private CBDatabaseWrapper[] myDatabases = new CBDatabaseWrapper[0];

  public CBDatabaseWrapper[] getDatabases() {
    return myDatabases;
  }

  public void setDatabases(CBDatabaseWrapper[] databases) {
    myDatabases = databases;
  }
}
