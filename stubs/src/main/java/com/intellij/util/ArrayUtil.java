// Stand-in for the IDE host: array helpers.
package com.intellij.util;

import java.util.Collection;

public final class ArrayUtil {
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static final int[] EMPTY_INT_ARRAY = new int[0];

  private ArrayUtil() {
  }

  public static String[] newStringArray(int count) {
    return new String[count];
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(new String[0]);
  }
}
