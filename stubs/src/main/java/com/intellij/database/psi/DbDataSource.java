// Stand-in for the IDE host: a data source of the database view, over the data source it shows, with its database
// model.
package com.intellij.database.psi;

import com.intellij.database.model.DasModel;

public interface DbDataSource {
  Object getDelegate();

  DasModel getModel();
}
