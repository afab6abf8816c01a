/*
 * Holds the JDBC connection settings of a named data source, set once in the constructor and
 * returned unchanged through the database connection info getters.
 */
package com.intellij.javaee.module.view.dataSource;

import com.intellij.javaee.dataSource.DataSource;
import com.intellij.persistence.database.DatabaseConnectionInfo;

/**
 * A data source the IDE connects to itself over JDBC: driver class, URL, user and password.
 */
public class LocalDataSource extends DataSource implements DatabaseConnectionInfo {
  private final String myDriverClass;
  private final String myUrl;
  private final String myUsername;
  private final String myPassword;

  public LocalDataSource(String name, String driverClass, String url, String username, String password) {
    super(name);
    myDriverClass = driverClass;
    myUrl = url;
    myUsername = username;
    myPassword = password;
  }

  @Override
  public String getDriverClass() {
    return myDriverClass;
  }

  /**
   * The URL is returned exactly as given to the constructor; nothing is substituted or expanded.
   */
  @Override
  public String getEffectiveUrl() {
    return myUrl;
  }

  @Override
  public String getUsername() {
    return myUsername;
  }

  @Override
  public String getPassword() {
    return myPassword;
  }
}
