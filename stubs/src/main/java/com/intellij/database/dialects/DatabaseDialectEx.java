// Stand-in for the IDE host: the SQL dialect of a database.
package com.intellij.database.dialects;

public interface DatabaseDialectEx {
}
