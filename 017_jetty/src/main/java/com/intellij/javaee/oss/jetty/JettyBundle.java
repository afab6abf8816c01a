/*
 * Looks up the Jetty integration's texts by key through one shared bundle instance, which reads
 * the messages.JettyBundle resource.
 */
package com.intellij.javaee.oss.jetty;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the Jetty integration, from messages/JettyBundle.properties.
 */
public final class JettyBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JettyBundle";
  /**
   * Created once when the class loads; getText always goes through it.
   */
  private static final JettyBundle INSTANCE = new JettyBundle();

  private JettyBundle() {
    super(JettyBundle.class, BUNDLE);
  }

  @NotNull
  public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    // The params fill the numbered placeholders of the text, e.g. {0}.
    return INSTANCE.getMessage(key, params);
  }
}
