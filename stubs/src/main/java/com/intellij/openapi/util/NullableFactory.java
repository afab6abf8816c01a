// Stand-in for the IDE host: makes a value, or null.
package com.intellij.openapi.util;

public interface NullableFactory<T> {
  T create();
}
