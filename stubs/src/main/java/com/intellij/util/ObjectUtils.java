// Stand-in for the IDE host: small checks of values.
package com.intellij.util;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  public static <T> T assertNotNull(T value) {
    if (value == null) throw new AssertionError("null");
    return value;
  }
}
