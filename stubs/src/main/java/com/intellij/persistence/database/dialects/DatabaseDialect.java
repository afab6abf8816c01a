// Stand-in for the IDE host: the dialect of a database.
package com.intellij.persistence.database.dialects;

public interface DatabaseDialect {
}
