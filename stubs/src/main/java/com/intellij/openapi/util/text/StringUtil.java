// Stand-in for the IDE host: string helpers.
package com.intellij.openapi.util.text;

import java.util.Collection;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isEmptyOrSpaces(String s) {
    return s == null || s.trim().isEmpty();
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static String notNullize(String s) {
    return s == null ? "" : s;
  }

  public static String notNullize(String s, String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static String firstLetterToUpperCase(String s) {
    return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }

  public static String join(String[] strings, String separator) {
    return String.join(separator, strings);
  }

  public static int findFirst(CharSequence s, CharFilter filter) {
    for (int i = 0; i < s.length(); i++) {
      if (filter.accept(s.charAt(i))) return i;
    }
    return -1;
  }

  public static boolean startsWithChar(CharSequence s, char prefix) {
    return s != null && s.length() > 0 && s.charAt(0) == prefix;
  }
}
