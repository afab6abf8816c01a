// Stand-in for the IDE host: the kinds of roots a library or module has.
package com.intellij.openapi.roots;

public class OrderRootType {
  public static final OrderRootType CLASSES = new OrderRootType("CLASSES");
  public static final OrderRootType SOURCES = new OrderRootType("SOURCES");
  private final String myName;

  protected OrderRootType(String name) {
    myName = name;
  }

  public String name() {
    return myName;
  }

  public static OrderRootType[] getAllTypes() {
    return new OrderRootType[]{CLASSES, SOURCES};
  }

  @Override
  public String toString() {
    return myName;
  }
}
