// Stand-in for the IDE host: the Java error messages the plug-in shows.
package com.intellij.codeInsight.daemon;

import java.text.MessageFormat;
import java.util.Map;

public final class JavaErrorMessages {
  private static final Map<String, String> MESSAGES = Map.of("cannot.resolve.constructor", "Cannot resolve constructor ''{0}''");

  private JavaErrorMessages() {
  }

  public static String message(String key, Object... params) {
    return MessageFormat.format(MESSAGES.get(key), params);
  }
}
