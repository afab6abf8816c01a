// Stand-in for the IDE host: a map from a key (null allowed) to the values put under it, in order.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultiValuesMap<K, V> {
  private final Map<K, Collection<V>> myMap = new LinkedHashMap<>();

  public void put(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  /** The values under the key, or null when none was put. */
  public Collection<V> get(K key) {
    return myMap.get(key);
  }
}
