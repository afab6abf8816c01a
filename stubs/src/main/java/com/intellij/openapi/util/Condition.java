// Stand-in for the IDE host: a test of a value.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
