// Stand-in for the IDE host: completion works on a copy of a file; here there is no copy, so an element is its own
// original.
package com.intellij.codeInsight.completion;

public final class CompletionUtil {
  private CompletionUtil() {
  }

  public static <T> T getOriginalOrSelf(T element) {
    return element;
  }

  public static <T> T getOriginalElement(T element) {
    return element;
  }
}
