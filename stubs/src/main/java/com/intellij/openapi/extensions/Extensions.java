// Stand-in for the IDE host: the registry of extension points and their extensions, filled by the start.
package com.intellij.openapi.extensions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds, by extension point name, the point's element type and its extensions in registration
 * order.
 */
public final class Extensions {
  private static final Map<String, Class<?>> ourPointTypes = new LinkedHashMap<>();
  private static final Map<String, List<Object>> ourExtensions = new LinkedHashMap<>();

  private Extensions() {
  }

  public static synchronized void clear() {
    ourPointTypes.clear();
    ourExtensions.clear();
  }

  public static synchronized void registerExtensionPoint(String name, Class<?> type) {
    ourPointTypes.put(name, type);
  }

  public static synchronized boolean hasExtensionPoint(String name) {
    return ourPointTypes.containsKey(name);
  }

  public static synchronized void registerExtension(String name, Object extension) {
    ourExtensions.computeIfAbsent(name, k -> new ArrayList<>()).add(extension);
  }

  public static <T> T[] getExtensions(ExtensionPointName<T> name) {
    return name.getExtensions();
  }

  /**
   * Hands out a copy, and an unregistered name gives an empty list here, where the IDE throws for
   * a missing extension point.
   */
  static synchronized List<Object> extensions(String name) {
    return new ArrayList<>(ourExtensions.getOrDefault(name, List.of()));
  }

  static synchronized Class<?> pointType(String name) {
    return ourPointTypes.getOrDefault(name, Object.class);
  }
}
