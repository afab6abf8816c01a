/*
 * Resolves localized texts by key through one shared DynamicBundle, either immediately or as a
 * Supplier that is looked up later.
 */
package com.intellij.javaee;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

import java.util.function.Supplier;

/**
 * Texts of the Java EE application-server, run-configuration and view parts, from messages/J2EEBundle.properties.
 */
public final class J2EEBundle extends DynamicBundle {
  /**
   * The same constant feeds the PropertyKey annotations, so the keys passed in are checked against
   * this bundle file.
   */
  @NonNls private static final String BUNDLE = "messages.J2EEBundle";
  private static final J2EEBundle INSTANCE = new J2EEBundle();

  private J2EEBundle() {
    super(J2EEBundle.class, BUNDLE);
  }

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    // The text is looked up when the supplier's get is called, not when this method runs.
    return INSTANCE.getLazyMessage(key, params);
  }
}
