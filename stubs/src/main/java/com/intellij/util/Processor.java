// Stand-in for the IDE host: takes values one by one; false stops the walk.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
