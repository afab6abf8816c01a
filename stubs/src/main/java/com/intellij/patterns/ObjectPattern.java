// Stand-in for the IDE host: a pattern over objects of a class; with(...) adds a condition and returns the pattern.
package com.intellij.patterns;

public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T> {
  private ElementPatternCondition<T> myCondition;

  protected ObjectPattern(InitialPatternCondition<T> condition) {
    myCondition = new ElementPatternCondition<>(condition);
  }

  protected ObjectPattern(Class<T> aClass) {
    this(new InitialPatternCondition<T>(aClass) {
    });
  }

  @Override
  public ElementPatternCondition<T> getCondition() {
    return myCondition;
  }

  /** Keeps the object matched in the context under the key. */
  public Self save(com.intellij.openapi.util.Key<? super T> key) {
    return with(new PatternCondition<T>("save") {
      @Override
      public boolean accepts(T t, com.intellij.util.ProcessingContext context) {
        context.put((com.intellij.openapi.util.Key<Object>)key, t);
        return true;
      }
    });
  }

  public Self and(ElementPattern<?> pattern) {
    return with(new PatternCondition<T>("and") {
      @Override
      public boolean accepts(T t, com.intellij.util.ProcessingContext context) {
        return pattern.accepts(t, context);
      }
    });
  }

  public Self andNot(ElementPattern<?> pattern) {
    return with(new PatternCondition<T>("andNot") {
      @Override
      public boolean accepts(T t, com.intellij.util.ProcessingContext context) {
        return !pattern.accepts(t, context);
      }
    });
  }

  @SuppressWarnings("unchecked")
  public Self with(PatternCondition<? super T> condition) {
    myCondition = myCondition.append(condition);
    return (Self)this;
  }
}
