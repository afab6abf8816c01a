// Stand-in for the IDE host: an object of a database model (catalog, schema, table, sequence or column).
package com.intellij.database.model;

public interface DasObject {
  String getName();

  ObjectKind getKind();

  DasObject getDbParent();
}
