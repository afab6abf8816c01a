/*
 * Looks up localized JPA messages by key in the messages.JpaMessages bundle and fills in the given
 * parameters. The @PropertyKey annotation lets the IDE check keys against that bundle.
 */
package com.intellij.jpa;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JpaMessages {
  private static final @NonNls String BUNDLE = "messages.JpaMessages";
  private static final DynamicBundle INSTANCE = new DynamicBundle(JpaMessages.class, BUNDLE);

  private JpaMessages() {
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
