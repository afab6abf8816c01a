// Stand-in for the IDE host: the find texts of the host (here only those the plug-in asks for).
package com.intellij.find;

import java.util.Map;

public final class FindBundle {
  private static final Map<String, String> TEXTS = Map.of("find.field.accessors.title", "Field Accessors Found");

  public static String message(String key) {
    String text = TEXTS.get(key);
    if (text == null) throw new IllegalArgumentException("no text " + key);
    return text;
  }
}
