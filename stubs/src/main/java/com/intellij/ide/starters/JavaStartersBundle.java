// Stand-in for the IDE host: the starter wizards' texts (the one the plug-in shows).
package com.intellij.ide.starters;

import java.text.MessageFormat;
import java.util.Map;

public final class JavaStartersBundle {
  private static final Map<String, String> MESSAGES =
    Map.of("message.java.version.not.supported.by.sdk.for.technology", "{0} needs Java {1} or newer; the module JDK {2} is Java {3}");

  public static String message(String key, Object... params) {
    return MessageFormat.format(MESSAGES.get(key), params);
  }
}
