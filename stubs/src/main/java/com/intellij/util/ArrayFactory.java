// Stand-in for the IDE host: makes arrays of a type.
package com.intellij.util;

public interface ArrayFactory<T> {
  T[] create(int count);
}
