// Stand-in for the IDE host: processes pairs; false stops.
package com.intellij.util;

public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
