// Stand-in for the IDE host: a column's data type, as the database states it.
package com.intellij.database.model;

public class DataType {
  private final String mySpecification;

  public DataType(String specification) {
    mySpecification = specification;
  }

  public String getSpecification() {
    return mySpecification;
  }
}
