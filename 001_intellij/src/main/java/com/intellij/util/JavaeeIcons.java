package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The Java EE plug-in's icons (blank placeholders).
 */
public final class JavaeeIcons {
  public static final Icon JPA_ICON = new ImageIcon();
  public static final Icon ATTRIBUTE_ICON = new ImageIcon();

  private JavaeeIcons() {
  }
}
