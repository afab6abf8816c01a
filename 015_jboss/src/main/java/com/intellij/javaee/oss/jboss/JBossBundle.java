/*
 * Reads the JBoss integration's texts through one shared bundle instance, with getText filling the
 * parameters into the text found for a key.
 */
package com.intellij.javaee.oss.jboss;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the JBoss integration, from messages/JBossBundle.properties.
 */
public final class JBossBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JBossBundle";
  private static final JBossBundle INSTANCE = new JBossBundle();

  private JBossBundle() {
    super(JBossBundle.class, BUNDLE);
  }

  @NotNull
  public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    // The key must exist in the bundle, as the PropertyKey annotation checks in the IDE.
    return INSTANCE.getMessage(key, params);
  }
}
