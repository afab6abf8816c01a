// Stand-in for the IDE host: a data source of the database tools, standing for the data source it wraps.
package com.intellij.persistence.database.psi;

import com.intellij.persistence.database.DataSourceInfo;

public class DbDataSourceElement implements DataSourceInfo {
  private final DataSourceInfo myDelegate;

  public DbDataSourceElement(DataSourceInfo delegate) {
    myDelegate = delegate;
  }

  public Object getDelegate() {
    return myDelegate;
  }

  @Override
  public String getName() {
    return myDelegate.getName();
  }

  @Override
  public String getUniqueId() {
    return myDelegate.getUniqueId();
  }

  @Override
  public String toString() {
    return getName();
  }
}
