/*
 * Looks up Cloud Foundry texts by key in the messages.CFBundle bundle through one shared
 * DynamicBundle, formatting them with the given parameters.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the Cloud Foundry integration, from messages/CFBundle.properties.
 */
public final class CFBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.CFBundle";
  private static final CFBundle INSTANCE = new CFBundle();

  private CFBundle() {
    super(CFBundle.class, BUNDLE);
  }

  @NotNull
  public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
