// Stand-in for the IDE host: a panel editing a model, which it is reset from and commits to.
package com.intellij.util.xml.ui;

import javax.swing.JComponent;

public interface CommittablePanel {
  void commit();

  void reset();

  JComponent getComponent();
}
