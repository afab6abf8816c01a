// Stand-in for the IDE host: a list cell shown as a label that subclasses fill.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class SimpleListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  public abstract void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    customize(list, value, index, selected, hasFocus);
    return this;
  }
}
