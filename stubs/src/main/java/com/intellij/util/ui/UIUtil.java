// Stand-in for the IDE host: user-interface helpers.
package com.intellij.util.ui;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class UIUtil {
  private UIUtil() {
  }

  public static Icon getBalloonErrorIcon() {
    return AllIcons.General.BalloonError;
  }

  /** The text without its mnemonic markers: "_" and "&" before a letter, "&&" meaning "&". */
  public static String removeMnemonic(String text) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((c == '_' || c == '&') && i + 1 < text.length()) {
        char next = text.charAt(i + 1);
        if (next == c) {
          result.append(c);
          i++;
        }
        continue;
      }
      result.append(c);
    }
    return result.toString();
  }
}
