// Stand-in for the IDE host: a value computed once per owner and key, and kept for the owner.
package com.intellij.openapi.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class UserDataCache<T, Owner, Param> {
  private final Key<T> myKey;
  private final Map<Owner, Map<Key<T>, T>> myValues = Collections.synchronizedMap(new WeakHashMap<>());

  public UserDataCache() {
    this(null);
  }

  public UserDataCache(String keyName) {
    myKey = keyName == null ? null : Key.create(keyName);
  }

  protected abstract T compute(Owner owner, Param p);

  public T get(Owner owner, Param p) {
    return get(myKey, owner, p);
  }

  public T get(Key<T> key, Owner owner, Param p) {
    // Kept in a weak map by owner, not in the owner's user data as the IDE does.
    Map<Key<T>, T> values = myValues.computeIfAbsent(owner, o -> new HashMap<>());
    synchronized (values) {
      T value = values.get(key);
      if (value == null) values.put(key, value = compute(owner, p));
      return value;
    }
  }
}
