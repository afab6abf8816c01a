// Stand-in for the IDE host: how to connect to a database over JDBC.
package com.intellij.persistence.database;

public interface DatabaseConnectionInfo {
  String getDriverClass();

  String getEffectiveUrl();

  String getUsername();

  String getPassword();
}
