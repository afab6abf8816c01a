// Stand-in for the IDE host: the style of a text fragment in a tree or list.
package com.intellij.ui;

public class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes();
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes();
}
