// Stand-in for the IDE host: patterns that combine patterns.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.Arrays;

public class StandardPatterns {
  public static StringPattern string() {
    return new StringPattern();
  }

  /** Accepts what one of the patterns accepts. */
  @SafeVarargs
  public static <T> ElementPattern<T> or(ElementPattern<? extends T>... patterns) {
    ElementPatternCondition<T> condition = new ElementPatternCondition<>(new InitialPatternCondition<T>(null) {
      @Override
      public boolean accepts(Object o, ProcessingContext context) {
        return Arrays.stream(patterns).anyMatch(pattern -> pattern.accepts(o, context));
      }
    });
    return () -> condition;
  }
}
