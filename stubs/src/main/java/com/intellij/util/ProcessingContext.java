// Stand-in for the IDE host: values a pattern saves while it matches, by key.
package com.intellij.util;

import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

public class ProcessingContext {
  private final Map<Object, Object> myMap = new HashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T get(Key<T> key) {
    return (T)myMap.get(key);
  }

  public <T> void put(Key<T> key, T value) {
    myMap.put(key, value);
  }
}
