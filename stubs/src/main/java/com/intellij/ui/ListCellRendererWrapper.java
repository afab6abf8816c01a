// Stand-in for the IDE host: a list renderer that only sets text and icon of a default Swing renderer.
package com.intellij.ui;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class ListCellRendererWrapper<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer myDefault = new DefaultListCellRenderer();
  private String myText;
  private Icon myIcon;

  public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myText = value == null ? "" : String.valueOf(value);
    myIcon = null;
    customize(list, value, index, selected, hasFocus);
    JLabel label = (JLabel)myDefault.getListCellRendererComponent(list, myText, index, selected, hasFocus);
    label.setIcon(myIcon);
    return label;
  }

  public final void setText(String text) {
    myText = text;
  }

  public final void setIcon(Icon icon) {
    myIcon = icon;
  }
}
