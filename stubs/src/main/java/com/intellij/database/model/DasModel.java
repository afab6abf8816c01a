// Stand-in for the IDE host: the database model of a data source: the catalogs (with their schemas, tables, sequences
// and columns) a test or the data source gives it.
package com.intellij.database.model;

import com.intellij.database.psi.DbElementImpl;

import java.util.ArrayList;
import java.util.List;

public class DasModel {
  private final List<DbElementImpl> myRoots = new ArrayList<>();

  public List<DbElementImpl> getModelRoots() {
    return myRoots;
  }

  /** Adds a catalog (a database) to the model. */
  public DbElementImpl addCatalog(String name) {
    DbElementImpl catalog = new DbElementImpl(null, ObjectKind.DATABASE, name);
    myRoots.add(catalog);
    return catalog;
  }
}
