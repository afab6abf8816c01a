// Stand-in for the IDE host: creates a value.
package com.intellij.openapi.util;

public interface Factory<T> {
  T create();
}
