package com.intellij.javaee.dataSource;

import com.intellij.persistence.database.DataSourceInfo;

import java.util.UUID;

/**
 * A data source of the project, known by a unique id.
 */
public abstract class DataSource implements DataSourceInfo {
  private final String myName;
  private final String myUniqueId = UUID.randomUUID().toString();

  protected DataSource(String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getUniqueId() {
    return myUniqueId;
  }

  @Override
  public String toString() {
    return myName;
  }
}
