// Stand-in for the IDE host: the style of a text fragment in a tree or list (style and colour).
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

public class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, null);
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, Color.GRAY);
  public static final SimpleTextAttributes GRAY_ITALIC_ATTRIBUTES = new SimpleTextAttributes(Font.ITALIC, Color.GRAY);
  private final int myStyle;
  private final Color myColor;

  public SimpleTextAttributes(int style, Color color) {
    myStyle = style;
    myColor = color;
  }
}
