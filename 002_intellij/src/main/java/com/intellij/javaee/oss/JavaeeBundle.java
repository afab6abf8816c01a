/*
 * Single message bundle for the integrations: getText looks a key up in messages.JavaeeBundle and
 * fills its placeholders with the given params.
 */
package com.intellij.javaee.oss;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts shared by the server integrations, from messages/JavaeeBundle.properties.
 */
public final class JavaeeBundle extends DynamicBundle {
  /**
   * The PropertyKey annotation on getText names this same base, so keys can be checked against the
   * properties file.
   */
  @NonNls private static final String BUNDLE = "messages.JavaeeBundle";
  private static final JavaeeBundle INSTANCE = new JavaeeBundle();

  private JavaeeBundle() {
    super(JavaeeBundle.class, BUNDLE);
  }

  @NotNull
  public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
