/*
 * Gives the localized texts of the JSP validation: message looks up a key in the one shared bundle
 * and fills in its parameters.
 */
package com.intellij.jsp;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the JSP validation, from messages/JspBundle.properties.
 */
public final class JspBundle extends DynamicBundle {
  /**
   * Must be a compile-time constant, because the PropertyKey annotation on message refers to it.
   */
  @NonNls private static final String BUNDLE = "messages.JspBundle";
  private static final JspBundle INSTANCE = new JspBundle();

  private JspBundle() {
    super(JspBundle.class, BUNDLE);
  }

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
