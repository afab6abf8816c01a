/*
 * Serves localized texts from the messages.JavaeeExtensionsBundle resource bundle through one
 * shared DynamicBundle; the library types take their display names from it.
 */
package com.intellij.javaee.resources;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JavaeeExtensionsBundle {
  private static final @NonNls String BUNDLE = "messages.JavaeeExtensionsBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(JavaeeExtensionsBundle.class, BUNDLE);

  private JavaeeExtensionsBundle() {
  }

  /**
   * params fill the placeholders of the message for key, and the PropertyKey annotation lets the
   * IDE check that the key exists in the bundle.
   */
  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
