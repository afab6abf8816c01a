// Stand-in for the IDE host: a map keyed by class whose lookup also finds the value of a superclass or interface.
package com.intellij.util.containers;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClassMap<T> {
  private final Map<Class<?>, T> myMap = new LinkedHashMap<>();

  public void put(Class<?> aClass, T value) {
    myMap.put(aClass, value);
  }

  public T get(Class<?> aClass) {
    if (aClass == null) return null;
    T value = myMap.get(aClass);
    if (value != null) return value;
    for (Class<?> anInterface : aClass.getInterfaces()) {
      value = get(anInterface);
      if (value != null) return value;
    }
    return get(aClass.getSuperclass());
  }

  public Collection<T> values() {
    return myMap.values();
  }
}
