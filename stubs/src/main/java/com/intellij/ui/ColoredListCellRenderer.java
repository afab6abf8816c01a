// Stand-in for the IDE host: renders a list's cells as coloured text fragments with an icon.
package com.intellij.ui;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class ColoredListCellRenderer extends SimpleColoredComponent implements ListCellRenderer {
  protected abstract void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
    clear();
    customizeCellRenderer(list, value, index, selected, hasFocus);
    return this;
  }
}
