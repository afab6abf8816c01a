// Stand-in for the IDE host: the source model's texts; here the JSP and EL ones the plug-in uses.
package com.intellij.psi;

import java.text.MessageFormat;
import java.util.Map;

public final class PsiBundle {
  private static final Map<String, String> MESSAGES = Map.of("el.mismatched.parameters.count", "Mismatched parameters count",
    "jsp.documentation.message.required", "Required: {0}", "jsp.documentation.message.can.have.runtime.value", "Can have runtime value: {0}",
    "jsp.documentation.message.type", "Type: {0}", "jsp.documentation.message.fragment", "Fragment: {0}",
    "jsp.documentation.message.description", "Description: {0}", "jsp.documentation.message.example.of.use", "Example of use: {0}",
    "jsp.documentation.message.custom.function.name", "Custom function", "jsp.documentation.message.custom.tag.name", "Custom tag",
    "jsp.documentation.message.custom.attribute.name", "Custom attribute");

  public static String message(String key, Object... params) {
    // Knows only these few keys and throws for any other; the real bundle reads its texts from
    // resource files.
    String pattern = MESSAGES.get(key);
    if (pattern == null) throw new IllegalArgumentException("no text " + key);
    return MessageFormat.format(pattern, params);
  }
}
