// Stand-in for the IDE host: a panel that can show a loading text over its content.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;

import javax.swing.JPanel;
import java.awt.LayoutManager;

public class JBLoadingPanel extends JPanel {
  public JBLoadingPanel(LayoutManager layout, Disposable parent) {
    super(layout);
  }

  public void setLoadingText(String text) {
  }
}
