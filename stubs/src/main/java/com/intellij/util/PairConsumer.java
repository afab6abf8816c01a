// Stand-in for the IDE host: takes two values.
package com.intellij.util;

public interface PairConsumer<S, T> {
  void consume(S s, T t);
}
