// Stand-in for the IDE host: a Swing list with a text shown while it is empty.
package com.intellij.ui.components;

import javax.swing.JList;
import javax.swing.ListModel;
import java.awt.Graphics;

public class JBList extends JList {
  private final StatusText myEmptyText = new StatusText();

  @SuppressWarnings("unchecked")
  public JBList(ListModel model) {
    super(model);
  }

  @SuppressWarnings("unchecked")
  public JBList(Object[] items) {
    super(items);
  }

  public StatusText getEmptyText() {
    return myEmptyText;
  }

  public int getItemsCount() {
    return getModel().getSize();
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (getModel().getSize() == 0 && myEmptyText.getText() != null) {
      g.drawString(myEmptyText.getText(), 5, g.getFontMetrics().getAscent() + 5);
    }
  }

  public static class StatusText {
    /**
     * Starts null, so nothing is drawn until set; the platform's empty text has a default message.
     */
    private String myText;

    public String getText() {
      return myText;
    }

    public StatusText setText(String text) {
      myText = text;
      return this;
    }
  }
}
