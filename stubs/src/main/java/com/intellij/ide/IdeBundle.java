// Stand-in for the IDE host: the IDE's texts (here only those the plug-in asks for).
package com.intellij.ide;

import java.text.MessageFormat;
import java.util.Map;

public final class IdeBundle {
  private static final Map<String, String> TEXTS = Map.of("title.cannot.create.class", "Cannot Create Class");

  public static String message(String key, Object... params) {
    String text = TEXTS.get(key);
    if (text == null) throw new IllegalArgumentException("no text " + key);
    return MessageFormat.format(text, params);
  }
}
