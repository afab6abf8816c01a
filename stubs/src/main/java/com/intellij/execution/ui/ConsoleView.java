// Stand-in for the IDE host: a console's output, kept as text.
package com.intellij.execution.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConsoleView {
  private final StringBuffer myText = new StringBuffer();
  private final JPanel myComponent = new JPanel();

  public void print(String text, ConsoleViewContentType contentType) {
    myText.append(text);
  }

  public String getText() {
    return myText.toString();
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public JComponent getPreferredFocusableComponent() {
    return myComponent;
  }
}
