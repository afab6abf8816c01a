// Stand-in for the IDE host: patterns over strings.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public class StringPattern extends ObjectPattern<String, StringPattern> {
  StringPattern() {
    super(String.class);
  }

  public StringPattern longerThan(int minLength) {
    return with(new PatternCondition<String>("longerThan") {
      @Override
      public boolean accepts(String s, ProcessingContext context) {
        return s.length() > minLength;
      }
    });
  }
}
