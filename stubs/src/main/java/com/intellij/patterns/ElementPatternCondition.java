// Stand-in for the IDE host: a pattern's initial condition (the object's class) and the conditions added to it.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public final class ElementPatternCondition<T> {
  private final InitialPatternCondition<T> myInitialCondition;
  private final List<PatternCondition<? super T>> myConditions;

  public ElementPatternCondition(InitialPatternCondition<T> initialCondition) {
    this(initialCondition, List.of());
  }

  private ElementPatternCondition(InitialPatternCondition<T> initialCondition, List<PatternCondition<? super T>> conditions) {
    myInitialCondition = initialCondition;
    myConditions = conditions;
  }

  @SuppressWarnings("unchecked")
  public boolean accepts(Object o, ProcessingContext context) {
    if (!myInitialCondition.accepts(o, context)) return false;
    for (PatternCondition<? super T> condition : myConditions) {
      if (!condition.accepts((T)o, context)) return false;
    }
    return true;
  }

  public ElementPatternCondition<T> append(PatternCondition<? super T> condition) {
    List<PatternCondition<? super T>> conditions = new ArrayList<>(myConditions);
    conditions.add(condition);
    return new ElementPatternCondition<>(myInitialCondition, conditions);
  }
}
