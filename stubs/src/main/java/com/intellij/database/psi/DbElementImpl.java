// Stand-in for the IDE host: an object of a data source's model, with the objects under it.
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;

import java.util.ArrayList;
import java.util.List;

public class DbElementImpl implements DbTable, DbColumn {
  private final DasObject myParent;
  private final ObjectKind myKind;
  private final String myName;
  private final List<DbElementImpl> myChildren = new ArrayList<>();
  private DataType myDataType;

  public DbElementImpl(DasObject parent, ObjectKind kind, String name) {
    myParent = parent;
    myKind = kind;
    myName = name;
  }

  /** Adds an object of the kind under this one. */
  public DbElementImpl add(ObjectKind kind, String name) {
    DbElementImpl child = new DbElementImpl(this, kind, name);
    myChildren.add(child);
    return child;
  }

  /** Adds a column of the type under this table. */
  public DbElementImpl addColumn(String name, String type) {
    add(ObjectKind.COLUMN, name).myDataType = new DataType(type);
    return this;
  }

  public List<DbElementImpl> getChildren(ObjectKind kind) {
    return myChildren.stream().filter(child -> child.myKind == kind).toList();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public ObjectKind getKind() {
    return myKind;
  }

  @Override
  public DasObject getDbParent() {
    return myParent;
  }

  @Override
  public DataType getDataType() {
    return myDataType;
  }

  @Override
  public String toString() {
    return myName;
  }
}
