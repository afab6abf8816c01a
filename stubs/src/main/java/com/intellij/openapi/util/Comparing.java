// Stand-in for the IDE host: null-safe comparison.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Comparing {
  private Comparing() {
  }

  public static <T extends Comparable<T>> int compare(T a, T b) {
    return a == b ? 0 : a == null ? -1 : b == null ? 1 : a.compareTo(b);
  }

  /**
   * Here null and empty differ; the platform's strEqual counts them equal.
   */
  public static boolean strEqual(String a, String b) {
    return Objects.equals(a, b);
  }

  public static <T> boolean equal(T a, T b) {
    return Objects.equals(a, b);
  }

  public static boolean equal(String a, String b, boolean caseSensitive) {
    return a == null ? b == null : caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
  }
}
