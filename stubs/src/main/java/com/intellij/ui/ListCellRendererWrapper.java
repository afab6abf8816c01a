// Stand-in for the IDE host: a list renderer that only sets the text of a default Swing renderer.
package com.intellij.ui;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class ListCellRendererWrapper<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer myDefault = new DefaultListCellRenderer();
  private String myText;

  public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myText = value == null ? "" : String.valueOf(value);
    customize(list, value, index, selected, hasFocus);
    return myDefault.getListCellRendererComponent(list, myText, index, selected, hasFocus);
  }

  public final void setText(String text) {
    myText = text;
  }
}
