// Stand-in for the IDE host: a kind of logical root (web roots, ...).
package com.intellij.util;

public final class LogicalRootType<T> {
  private final String myName;

  private LogicalRootType(String name) {
    myName = name;
  }

  public static <T> LogicalRootType<T> create(String name) {
    return new LogicalRootType<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
