// Stand-in for the IDE host: the kinds of the objects of a database model.
package com.intellij.database.model;

public enum ObjectKind {
  DATABASE, SCHEMA, TABLE, SEQUENCE, COLUMN
}
