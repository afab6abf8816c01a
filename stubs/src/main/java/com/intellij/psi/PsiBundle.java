// Stand-in for the IDE host: the source model's texts; here the JSP and EL ones the plug-in uses.
package com.intellij.psi;

import java.text.MessageFormat;
import java.util.Map;

public final class PsiBundle {
  private static final Map<String, String> MESSAGES = Map.of("el.mismatched.parameters.count", "Mismatched parameters count");

  public static String message(String key, Object... params) {
    String pattern = MESSAGES.get(key);
    if (pattern == null) throw new IllegalArgumentException("no text " + key);
    return MessageFormat.format(pattern, params);
  }
}
