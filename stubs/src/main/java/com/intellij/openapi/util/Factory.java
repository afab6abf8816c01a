// Stand-in for the IDE host: makes an object when asked.
package com.intellij.openapi.util;

public interface Factory<T> {
  T create();
}
