// Stand-in for the IDE host: collection helpers.
package com.intellij.util.containers;

import com.intellij.util.Function;
import com.intellij.util.SmartList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collection helpers built on plain java.util loops; every List this class returns is a new
 * mutable ArrayList (a subclass in newSmartList), except createMaybeSingletonList, whose List.of
 * result is immutable and throws on contains(null).
 */
public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <T> List<T> createMaybeSingletonList(T element) {
    return element == null ? List.of() : List.of(element);
  }

  public static <T> T find(T[] array, com.intellij.openapi.util.Condition<? super T> condition) {
    return find(Arrays.asList(array), condition);
  }

  public static <T> T find(Iterable<? extends T> iterable, com.intellij.openapi.util.Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  public static <T> List<T> filter(Collection<? extends T> collection, com.intellij.openapi.util.Condition<? super T> condition) {
    return findAll(collection, condition);
  }

  public static <T> List<T> filter(T[] array, com.intellij.openapi.util.Condition<? super T> condition) {
    return findAll(Arrays.asList(array), condition);
  }

  public static <T> List<T> findAll(Collection<? extends T> collection, com.intellij.openapi.util.Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) {
      if (condition.value(t)) result.add(t);
    }
    return result;
  }

  public static <T, V> List<V> mapNotNull(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : collection) addIfNotNull(result, mapping.fun(t));
    return result;
  }

  public static <T, V> List<V> map2List(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    return map(collection, mapping);
  }

  public static <T, V> List<V> concat(Collection<? extends T> collection, Function<? super T, ? extends Collection<? extends V>> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : collection) result.addAll(mapping.fun(t));
    return result;
  }

  /** The values by the key each gives. */
  public static <K, V> java.util.Map<K, V> newMapFromValues(java.util.Iterator<? extends V> values, Convertor<? super V, ? extends K> key) {
    java.util.Map<K, V> result = new java.util.HashMap<>();
    values.forEachRemaining(value -> result.put(key.convert(value), value));
    return result;
  }

  /**
   * The host's SmartList keeps zero or one element without a backing array; this stub's SmartList
   * is a bare ArrayList subclass, so only memory use differs.
   */
  public static <T> List<T> newSmartList() {
    return new SmartList<>();
  }

  public static <T, V extends T> List<V> findAll(Collection<? extends T> collection, Class<V> instanceOf) {
    List<V> result = new ArrayList<>();
    for (T t : collection) {
      if (instanceOf.isInstance(t)) result.add(instanceOf.cast(t));
    }
    return result;
  }

  public static <T> java.util.ArrayList<T> newArrayList() {
    return new java.util.ArrayList<>();
  }

  public static <T> java.util.ArrayList<T> newArrayList(Collection<? extends T> collection) {
    return new java.util.ArrayList<>(collection);
  }

  public static <T> java.util.LinkedHashSet<T> newLinkedHashSet() {
    return new java.util.LinkedHashSet<>();
  }

  public static <K, V> java.util.LinkedHashMap<K, V> newLinkedHashMap(java.util.Map<? extends K, ? extends V> map) {
    return new java.util.LinkedHashMap<>(map);
  }

  public static <T> void addIfNotNull(T element, Collection<? super T> result) {
    addIfNotNull(result, element);
  }

  public static <T> void addIfNotNull(Collection<? super T> result, T element) {
    if (element != null) result.add(element);
  }

  public static <T> void addAll(Collection<? super T> collection, T[] elements) {
    java.util.Collections.addAll(collection, elements);
  }

  public static <T> T getFirstItem(Collection<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  public static <T> T getFirstItem(Collection<? extends T> items, T defaultResult) {
    return items == null || items.isEmpty() ? defaultResult : items.iterator().next();
  }

  /** Hands the items to the processor until it returns false; false then. */
  public static <T> boolean process(Iterable<? extends T> items, com.intellij.util.Processor<? super T> processor) {
    for (T item : items) {
      if (!processor.process(item)) return false;
    }
    return true;
  }

  public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> mapping) {
    return map(Arrays.asList(array), mapping);
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) {
      result.add(mapping.fun(t));
    }
    return result;
  }

  public static <T, V> List<V> mapNotNull(T[] array, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : array) addIfNotNull(result, mapping.fun(t));
    return result;
  }

  @SuppressWarnings("unchecked")
  public static <T, V> V[] map2Array(Collection<? extends T> collection, Class<? super V> aClass, Function<? super T, ? extends V> mapping) {
    return map(collection, mapping).toArray((V[])java.lang.reflect.Array.newInstance(aClass, collection.size()));
  }

  public static <T> boolean intersects(Collection<? extends T> collection1, Collection<? extends T> collection2) {
    for (T t : collection1) {
      if (collection2.contains(t)) return true;
    }
    return false;
  }

  public static <T, V> Set<V> map2Set(T[] array, Function<? super T, ? extends V> mapping) {
    return new HashSet<>(map(array, mapping));
  }

  public static <T, U extends T> U findInstance(Iterable<? extends T> iterable, Class<U> aClass) {
    for (T t : iterable) {
      if (aClass.isInstance(t)) return aClass.cast(t);
    }
    return null;
  }

  public static <T> java.util.Set<T> newHashSet() {
    return new java.util.HashSet<>();
  }
}
