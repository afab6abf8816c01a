// Stand-in for the IDE host: a multi-map safe for several threads.
package com.intellij.util.containers;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentMultiMap<K, V> extends MultiMap<K, V> {
  @Override
  protected Map<K, Collection<V>> createMap() {
    return new ConcurrentHashMap<>();
  }
}
