// Stand-in for the IDE host: a titled section of a panel whose content can be shown or hidden.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class HideableDecorator {
  private final JPanel myPanel;
  private JComponent myContent;
  private boolean myOn;

  public HideableDecorator(JPanel panel, String title, boolean adjustWindow) {
    myPanel = panel;
  }

  public void setContentComponent(JComponent content) {
    myContent = content;
    myPanel.add(content, BorderLayout.CENTER);
  }

  public void setOn(boolean on) {
    myOn = on;
    if (myContent != null) myContent.setVisible(on);
  }

  public boolean isOn() {
    return myOn;
  }

  public void setEnabled(boolean enabled) {
    myPanel.setEnabled(enabled);
  }
}
