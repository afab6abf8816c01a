// Stand-in for the IDE host: a task run with one value.
package com.intellij.util;

public interface ParameterizedRunnable<T> {
  void run(T t);
}
