// Stand-in for the IDE host: the panel of a web path control.
package com.intellij.util.xml.ui;

import javax.swing.JPanel;
import java.awt.BorderLayout;

public class WebPathPanel extends JPanel {
  public WebPathPanel() {
    super(new BorderLayout());
  }
}
