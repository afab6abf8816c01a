// Stand-in for the IDE host: a map that creates the value of a key it does not hold when asked for it (a null value is
// kept too, so it is created once).
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FactoryMap<K, V> {
  private static final Object NULL = new Object();
  private Map<K, Object> myMap;

  protected abstract V create(K key);

  @SuppressWarnings("unchecked")
  protected Map<K, V> createMap() {
    return new HashMap<>();
  }

  @SuppressWarnings("unchecked")
  private Map<K, Object> map() {
    if (myMap == null) myMap = (Map<K, Object>)createMap();
    return myMap;
  }

  @SuppressWarnings("unchecked")
  public V get(Object key) {
    Object value = map().get(key);
    if (value == null) {
      V created = create((K)key);
      map().put((K)key, created == null ? NULL : created);
      return created;
    }
    return value == NULL ? null : (V)value;
  }

  public V put(K key, V value) {
    Object old = map().put(key, value == null ? NULL : value);
    return old == NULL ? null : cast(old);
  }

  public V remove(Object key) {
    Object old = map().remove(key);
    return old == NULL ? null : cast(old);
  }

  public boolean containsKey(Object key) {
    return map().containsKey(key);
  }

  public Set<K> keySet() {
    return map().keySet();
  }

  public Collection<V> notNullValues() {
    Collection<V> values = new ArrayList<>();
    for (Object value : new ArrayList<>(map().values())) {
      if (value != NULL) values.add(cast(value));
    }
    return values;
  }

  @SuppressWarnings("unchecked")
  private V cast(Object value) {
    return (V)value;
  }
}
