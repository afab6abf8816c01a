/*
 * Looks up the integration's localized texts in the messages.CBBundle resource bundle through one
 * shared instance, formatting each entry with its parameters.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the CloudBees integration, from messages/CBBundle.properties.
 */
public final class CBBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.CBBundle";
  private static final CBBundle INSTANCE = new CBBundle();

  private CBBundle() {
    super(CBBundle.class, BUNDLE);
  }

  @NotNull
  public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
