// Stand-in for the IDE host: a separator line with a title.
package com.intellij.ui;

import javax.swing.JLabel;

public class TitledSeparator extends JLabel {
  public void setText(String text) {
    super.setText(text);
  }
}
