// Stand-in for the IDE host: takes a value.
package com.intellij.util;

public interface Consumer<T> {
  void consume(T t);
}
