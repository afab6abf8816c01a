// Stand-in for the IDE host: array helpers.
package com.intellij.util;

import java.util.Collection;

public final class ArrayUtil {
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static final int[] EMPTY_INT_ARRAY = new int[0];
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final char[] EMPTY_CHAR_ARRAY = new char[0];

  private ArrayUtil() {
  }

  public static <T> T[] mergeArrays(T[] a1, T[] a2, ArrayFactory<T> factory) {
    // Always copies into a new array; the platform version returns the other array as is when one
    // side is empty.
    T[] result = factory.create(a1.length + a2.length);
    System.arraycopy(a1, 0, result, 0, a1.length);
    System.arraycopy(a2, 0, result, a1.length, a2.length);
    return result;
  }

  public static <T> int find(T[] array, T element) {
    for (int i = 0; i < array.length; i++) {
      if (java.util.Objects.equals(array[i], element)) return i;
    }
    return -1;
  }

  public static <T> T[] remove(T[] array, int index) {
    T[] result = java.util.Arrays.copyOf(array, array.length - 1);
    System.arraycopy(array, index + 1, result, index, array.length - index - 1);
    return result;
  }

  public static <T> T getFirstElement(T[] array) {
    return array == null || array.length == 0 ? null : array[0];
  }

  public static String[] newStringArray(int count) {
    return new String[count];
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(new String[0]);
  }

  public static Object[] toObjectArray(java.util.Collection<?> collection) {
    return collection.toArray();
  }
}
