// Stand-in for the IDE host: the DOM framework's texts; here the one the plug-in uses.
package com.intellij.util.xml;

import java.text.MessageFormat;
import java.util.Map;

public final class DomBundle {
  private static final Map<String, String> MESSAGES = Map.of("message.invalid.value.quotation", "Invalid quotation");

  public static String message(String key, Object... params) {
    String pattern = MESSAGES.get(key);
    if (pattern == null) throw new IllegalArgumentException("no text " + key);
    return MessageFormat.format(pattern, params);
  }
}
