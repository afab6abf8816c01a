// Stand-in for the IDE host: creates values.
package com.intellij.openapi.util;

public interface Factory<T> {
  T create();
}
