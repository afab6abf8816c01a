/*
 * Looks up a message by key in the messages.OSBundle resource bundle and fills its placeholders
 * from the parameters with MessageFormat.
 */
package com.intellij.javaee.openshift.cloud;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class OSBundle {
  private static final String BUNDLE = "messages.OSBundle";

  private OSBundle() {
  }

  public static String getText(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
