// Stand-in for the IDE host: a data source of the database tools, standing for the data source it wraps, with the
// database model a test gives it.
package com.intellij.persistence.database.psi;

import com.intellij.database.model.DasModel;
import com.intellij.database.psi.DbDataSource;
import com.intellij.persistence.database.DataSourceInfo;

public class DbDataSourceElement implements DataSourceInfo, DbDataSource {
  private final DataSourceInfo myDelegate;
  private final DasModel myModel = new DasModel();

  public DbDataSourceElement(DataSourceInfo delegate) {
    myDelegate = delegate;
  }

  public Object getDelegate() {
    return myDelegate;
  }

  @Override
  public DasModel getModel() {
    return myModel;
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
