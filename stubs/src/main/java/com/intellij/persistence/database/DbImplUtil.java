// Stand-in for the IDE host: the dialect of a data source, which is not known here.
package com.intellij.persistence.database;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.persistence.database.dialects.DatabaseDialect;

public class DbImplUtil {
  public static DatabaseDialect guessDatabaseDialect(LocalDataSource dataSource) {
    return null;
  }
}
