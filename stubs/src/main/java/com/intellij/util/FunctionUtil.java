// Stand-in for the IDE host: common functions.
package com.intellij.util;

public final class FunctionUtil {
  public static <T> Function<T, T> id() {
    return t -> t;
  }

  public static <A, B> Function<A, B> nullConstant() {
    return a -> null;
  }
}
