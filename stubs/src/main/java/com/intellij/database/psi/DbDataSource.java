// Stand-in for the IDE host: a data source of the database view, over the data source it shows.
package com.intellij.database.psi;

public interface DbDataSource {
  Object getDelegate();
}
