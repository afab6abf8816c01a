// Stand-in for the IDE host: the style and colour of a text fragment.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

public class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, null);
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, Color.GRAY);
  private final int myStyle;
  private final Color myForeground;

  public SimpleTextAttributes(int style, Color foreground) {
    myStyle = style;
    myForeground = foreground;
  }
}
