// Stand-in for the IDE host: filters of iterated values.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

public class FilteringIterator {
  public static <T> Condition<T> instanceOf(Class<?> aClass) {
    return aClass::isInstance;
  }
}
