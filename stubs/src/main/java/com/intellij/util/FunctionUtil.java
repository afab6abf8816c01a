// Stand-in for the IDE host: common functions.
package com.intellij.util;

public class FunctionUtil {
  public static <A, B> Function<A, B> nullConstant() {
    return a -> null;
  }
}
