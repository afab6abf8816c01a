/*
 * Immutable description of one account database: its name, user and password, and whether it is
 * still to be created, which CloudListWrapper.setModel uses to decide what to create.
 */
package com.intellij.javaee.cloudbees.agent.database;

public class CBDatabaseWrapperImpl implements CBDatabaseWrapper {
  private final boolean myNew;
  private final String myName;
  private final String myUser;
  private final String myPassword;

  /**
   * @param isNew whether the database is to be created
   */
  public CBDatabaseWrapperImpl(boolean isNew, String name, String user, String password) {
    myNew = isNew;
    myName = name;
    myUser = user;
    myPassword = password;
  }

  public boolean isNew() {
    return myNew;
  }

  public String getName() {
    return myName;
  }

  public String getUser() {
    return myUser;
  }

  public String getPassword() {
    return myPassword;
  }
}
