// Stand-in for the IDE host: a map that also finds the keys of a value.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BidirectionalMap<K, V> {
  private final Map<K, V> myMap = new LinkedHashMap<>();

  public synchronized V put(K key, V value) {
    return myMap.put(key, value);
  }

  public synchronized V get(K key) {
    return myMap.get(key);
  }

  public synchronized V remove(K key) {
    return myMap.remove(key);
  }

  public synchronized void clear() {
    myMap.clear();
  }

  public synchronized Set<K> keySet() {
    return new java.util.LinkedHashSet<>(myMap.keySet());
  }

  public synchronized Set<Map.Entry<K, V>> entrySet() {
    return new LinkedHashMap<>(myMap).entrySet();
  }

  /** The keys mapped to the value; null when there are none. */
  public synchronized List<K> getKeysByValue(V value) {
    List<K> keys = new ArrayList<>();
    myMap.forEach((k, v) -> { if (v.equals(value)) keys.add(k); });
    return keys.isEmpty() ? null : keys;
  }
}
