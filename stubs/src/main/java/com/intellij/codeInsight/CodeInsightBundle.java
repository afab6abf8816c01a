// Stand-in for the IDE host: the code-insight texts of the host (here only those the plug-in asks for).
package com.intellij.codeInsight;

import java.text.MessageFormat;
import java.util.Map;

public final class CodeInsightBundle {
  private static final Map<String, String> TEXTS = Map.of(
    "intention.edit.interceptor.binding.family", "Edit Interceptor Bindings",
    "intention.edit.interceptor.binding.text", "Edit ''{0}'' bindings");

  public static String message(String key, Object... params) {
    String text = TEXTS.get(key);
    if (text == null) throw new IllegalArgumentException("no text " + key);
    return MessageFormat.format(text, params);
  }
}
