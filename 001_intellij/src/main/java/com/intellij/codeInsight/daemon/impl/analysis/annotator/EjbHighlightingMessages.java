/*
 * Looks up the texts of the EJB inspections by key in the messages.EjbHighlightingMessages
 * resource bundle and fills each key's placeholders with the given parameters. All lookups go
 * through one shared instance that the static message method delegates to.
 */
package com.intellij.codeInsight.daemon.impl.analysis.annotator;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the EJB inspections, from messages/EjbHighlightingMessages.properties.
 */
public final class EjbHighlightingMessages extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.EjbHighlightingMessages";
  /**
   * Created once when the class loads; the private constructor keeps it the only instance.
   */
  private static final EjbHighlightingMessages INSTANCE = new EjbHighlightingMessages();

  private EjbHighlightingMessages() {
    super(EjbHighlightingMessages.class, BUNDLE);
  }

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
