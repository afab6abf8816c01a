// Stand-in for the IDE host: the dialect of a database of unknown kind.
package com.intellij.persistence.database.dialects;

public class GenericDialect implements DatabaseDialect {
  public static final GenericDialect INSTANCE = new GenericDialect();
}
