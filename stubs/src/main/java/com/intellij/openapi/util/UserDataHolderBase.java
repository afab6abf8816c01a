// Stand-in for the IDE host: user data kept in a map.
package com.intellij.openapi.util;

import java.util.HashMap;
import java.util.Map;

public class UserDataHolderBase implements UserDataHolder {
  private final Map<Key<?>, Object> myUserData = new HashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T> T getUserData(Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public synchronized <T> void putUserData(Key<T> key, T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }
}
