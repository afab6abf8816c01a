/*
 * Resolves keys of the JPA highlighting messages through one shared DynamicBundle and formats each
 * message with the given parameters.
 */
package com.intellij.jpa.highlighting;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JpaHighlightingMessages {
  private static final @NonNls String BUNDLE = "messages.JpaHighlightingMessages";
  private static final DynamicBundle INSTANCE = new DynamicBundle(JpaHighlightingMessages.class, BUNDLE);

  private JpaHighlightingMessages() {
  }

  /**
   * The params fill the message's placeholders; the duplicate-name message, for instance, receives
   * the unit's name.
   */
  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
