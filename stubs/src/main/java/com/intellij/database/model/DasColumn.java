// Stand-in for the IDE host: a column of a table of a database model.
package com.intellij.database.model;

public interface DasColumn extends DasObject {
  DataType getDataType();
}
