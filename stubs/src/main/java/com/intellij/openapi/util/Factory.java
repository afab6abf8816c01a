// Stand-in for the IDE host: creates a new object on each call.
package com.intellij.openapi.util;

public interface Factory<T> {
  T create();
}
