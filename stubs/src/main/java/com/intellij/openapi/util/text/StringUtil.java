// Stand-in for the IDE host: string helpers.
package com.intellij.openapi.util.text;

import java.util.Collection;

/**
 * Null-tolerant string helpers built on JDK calls: emptiness checks, null-to-default swaps,
 * joining, trimming a suffix, capitalizing, splitting a qualified name at its last dot, finding
 * the first matching character, collecting word runs by regex, and parsing an int with a fallback.
 */
public final class StringUtil {
  private StringUtil() {
  }

  public static boolean equals(String s1, String s2) {
    return java.util.Objects.equals(s1, s2);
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

  public static String decapitalize(String s) {
    return java.beans.Introspector.decapitalize(s);
  }

  public static String trimEnd(String s, String suffix) {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  public static String firstLetterToUpperCase(String s) {
    return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }

  public static <T> String join(Collection<? extends T> items, com.intellij.util.Function<? super T, String> toString, String separator) {
    return items.stream().map(toString::fun).collect(java.util.stream.Collectors.joining(separator));
  }

  public static <T> com.intellij.util.Function<T, String> createToStringFunction(Class<T> aClass) {
    return String::valueOf;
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

  /** The words of the text: its runs of letters and digits. */
  public static java.util.List<String> getWordsIn(String text) {
    java.util.List<String> words = new java.util.ArrayList<>();
    java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[\\p{L}\\p{N}_]+").matcher(text);
    while (matcher.find()) words.add(matcher.group());
    return words;
  }

  public static boolean startsWithChar(CharSequence s, char prefix) {
    return s != null && s.length() > 0 && s.charAt(0) == prefix;
  }

  public static String getShortName(String fqName) {
    return fqName.substring(fqName.lastIndexOf('.') + 1);
  }

  public static String getPackageName(String fqName) {
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? "" : fqName.substring(0, dot);
  }

  public static String nullize(String s) {
    return isEmpty(s) ? null : s;
  }

  public static boolean isJavaIdentifier(String s) {
    return !s.isEmpty() && Character.isJavaIdentifierStart(s.charAt(0)) && s.chars().allMatch(Character::isJavaIdentifierPart);
  }

  public static int parseInt(String s, int defaultValue) {
    try {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static boolean isEmptyOrSpaces(String s) {
    return s == null || s.trim().isEmpty();
  }

  public static boolean endsWithChar(CharSequence s, char suffix) {
    return s != null && s.length() != 0 && s.charAt(s.length() - 1) == suffix;
  }

  public static String capitalize(String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }
}
