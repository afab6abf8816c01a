/*
 * Resolves keys against messages.ServersBundle through one shared instance; message formats the
 * entry with params.
 */
package com.intellij.javaee.view;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the servers view, from messages/ServersBundle.properties.
 */
public final class ServersBundle extends DynamicBundle {
  /**
   * The same constant feeds the PropertyKey annotation, so the IDE checks keys passed to message
   * against this bundle.
   */
  @NonNls private static final String BUNDLE = "messages.ServersBundle";
  private static final ServersBundle INSTANCE = new ServersBundle();

  private ServersBundle() {
    super(ServersBundle.class, BUNDLE);
  }

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
