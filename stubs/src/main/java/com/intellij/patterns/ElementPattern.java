// Stand-in for the IDE host: a condition on objects, built from smaller conditions.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public interface ElementPattern<T> {
  default boolean accepts(Object o) {
    return accepts(o, new ProcessingContext());
  }

  default boolean accepts(Object o, ProcessingContext context) {
    return getCondition().accepts(o, context);
  }

  ElementPatternCondition<T> getCondition();
}
