// Stand-in for the IDE host: patterns over DOM elements.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;
import com.intellij.util.xml.DomElement;

public class DomPatterns {
  public static <T extends DomElement> DomElementPattern<T> domElement(Class<T> aClass) {
    return new DomElementPattern<>(aClass);
  }

  /** A DOM element of the class, with conditions on its parents. */
  public static class DomElementPattern<T extends DomElement> extends ObjectPattern<T, DomElementPattern<T>> {
    DomElementPattern(Class<T> aClass) {
      super(aClass);
    }

    /** The parent that many levels up matches the pattern. */
    public DomElementPattern<T> withSuperParent(int level, ElementPattern<?> pattern) {
      return with(new PatternCondition<T>("withSuperParent") {
        @Override
        public boolean accepts(T t, ProcessingContext context) {
          DomElement parent = t;
          for (int i = 0; i < level && parent != null; i++) parent = parent.getParent();
          return parent != null && pattern.accepts(parent, context);
        }
      });
    }
  }
}
