// Stand-in for the IDE host: a color of the UI theme.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor RED = new JBColor(Color.RED);

  public JBColor(Color color) {
    super(color.getRGB());
  }
}
