// Stand-in for the IDE host: a table (or a sequence) of a data source.
package com.intellij.database.psi;

public interface DbTable extends DbElement {
}
