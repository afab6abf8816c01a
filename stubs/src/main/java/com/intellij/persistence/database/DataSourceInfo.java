// Stand-in for the IDE host: a data source as the database tools list it.
package com.intellij.persistence.database;

public interface DataSourceInfo {
  String getName();

  String getUniqueId();
}
