// Stand-in for the IDE host: the JAM's messages.
package com.intellij.jam;

import java.util.Map;

public class JamMessages {
  private static final Map<String, String> MESSAGES = Map.of("unnamed.element.presentable.name", "<unnamed>");

  public static String message(String key) {
    return MESSAGES.getOrDefault(key, key);
  }
}
