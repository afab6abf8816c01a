// Stand-in for the IDE host: a map from a key to a collection of values.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap = createMap();

  /**
   * Keys keep insertion order here; the platform's plain MultiMap uses a hash map.
   */
  protected Map<K, Collection<V>> createMap() {
    return new LinkedHashMap<>();
  }

  public synchronized void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public synchronized void put(K key, Collection<V> values) {
    myMap.put(key, new ArrayList<>(values));
  }

  public synchronized Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? List.of() : values;
  }

  public synchronized Set<K> keySet() {
    return myMap.keySet();
  }
}
