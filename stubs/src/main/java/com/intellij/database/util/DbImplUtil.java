// Stand-in for the IDE host: the dialect of a database object's data source, which is not known here.
package com.intellij.database.util;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.psi.DbElement;

public class DbImplUtil {
  public static DatabaseDialectEx getDatabaseDialect(DbElement element) {
    return null;
  }
}
