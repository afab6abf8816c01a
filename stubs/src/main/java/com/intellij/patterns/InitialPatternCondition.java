// Stand-in for the IDE host: the first condition of a pattern: the object is of the class.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public abstract class InitialPatternCondition<T> {
  private final Class<T> myAcceptedClass;

  protected InitialPatternCondition(Class<T> acceptedClass) {
    myAcceptedClass = acceptedClass;
  }

  public boolean accepts(Object o, ProcessingContext context) {
    return myAcceptedClass.isInstance(o);
  }
}
