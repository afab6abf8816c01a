// Stand-in for the IDE host: a label made of text fragments, each with its own attributes.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
  public void clear() {
    setText("");
    setIcon(null);
  }

  public void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    setText(getText() + fragment);
  }
}
