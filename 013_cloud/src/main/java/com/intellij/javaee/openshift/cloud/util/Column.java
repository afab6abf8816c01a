package com.intellij.javaee.openshift.cloud.util;

/**
 * A table column over rows of type T: its name, value class, and whether its cells are edited.
 */
public abstract class Column<T> {
  private final String myName;

  public Column(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public boolean isEditable() {
    return false;
  }

  public Class<?> getValueClass() {
    return String.class;
  }

  public abstract Object getColumnValue(T object);

  public void setColumnValue(T object, Object value) {
  }

  /** Whether the column is kept as narrow as its content. */
  public boolean needPack() {
    return false;
  }
}
