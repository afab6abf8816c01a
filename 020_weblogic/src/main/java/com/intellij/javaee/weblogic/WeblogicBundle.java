/*
 * Gives typed access to the localized texts in the messages.WeblogicBundle resource bundle through
 * one shared DynamicBundle.
 */
package com.intellij.javaee.weblogic;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class WeblogicBundle {
  private static final @NonNls String BUNDLE = "messages.WeblogicBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(WeblogicBundle.class, BUNDLE);

  private WeblogicBundle() {
  }

  /**
   * The params fill the placeholders of the text found under the key.
   */
  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * Unlike message, this returns a supplier, so the text is looked up when it is read rather than
   * now.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
