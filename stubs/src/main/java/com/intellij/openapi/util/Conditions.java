// Stand-in for the IDE host: conditions made from conditions.
package com.intellij.openapi.util;

public class Conditions {
  public static <T> Condition<T> not(Condition<? super T> condition) {
    return t -> !condition.value(t);
  }
}
