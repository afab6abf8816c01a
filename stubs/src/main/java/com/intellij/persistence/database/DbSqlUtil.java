// Stand-in for the IDE host: the SQL language of a dialect (plain text here).
package com.intellij.persistence.database;

import com.intellij.lang.Language;
import com.intellij.persistence.database.dialects.DatabaseDialect;

public class DbSqlUtil {
  private static final Language SQL = new Language("SQL") {
  };

  public static Language getSqlDialect(DatabaseDialect dialect) {
    return SQL;
  }
}
