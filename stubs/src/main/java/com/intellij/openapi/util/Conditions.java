// Stand-in for the IDE host: conditions made from conditions.
package com.intellij.openapi.util;

public class Conditions {
  public static <T> Condition<T> not(Condition<? super T> condition) {
    return t -> !condition.value(t);
  }

  public static <T> Condition<T> instanceOf(Class<?>... classes) {
    return t -> java.util.Arrays.stream(classes).anyMatch(c -> c.isInstance(t));
  }

  public static <T> Condition<T> or2(Condition<? super T> c1, Condition<? super T> c2) {
    return t -> c1.value(t) || c2.value(t);
  }
}
