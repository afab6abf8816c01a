// Stand-in for the IDE host: URI helpers.
package com.intellij.util;

public final class UriUtil {
  private UriUtil() {
  }

  public static String trimTrailingSlashes(String path) {
    int end = path.length();
    while (end > 0 && path.charAt(end - 1) == '/') end--;
    return path.substring(0, end);
  }
}
