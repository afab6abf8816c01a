// Stand-in for the IDE host: a modal dialog choosing some of the given items from a list (Swing option pane).
package com.intellij.ide.util;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class ChooseElementsDialog<T> {
  private final Component myParent;
  private final List<T> myItems;
  private final String myTitle;
  private final String myDescription;
  private final boolean mySort;
  private List<T> myChosen = new ArrayList<>();
  private boolean myOK;

  protected ChooseElementsDialog(Component parent, List<? extends T> items, String title, String description, boolean sort) {
    myParent = parent;
    myItems = new ArrayList<>(items);
    myTitle = title;
    myDescription = description;
    mySort = sort;
  }

  /** A dialog over the project's frame. */
  protected ChooseElementsDialog(com.intellij.openapi.project.Project project, List<? extends T> items, String title, String description, boolean sort) {
    // The project is ignored and the dialog gets no parent component, unlike the platform, which
    // places the dialog over the project's frame.
    this((Component)null, items, title, description, sort);
  }

  protected abstract String getItemText(T item);

  protected abstract Icon getItemIcon(T item);

  public void show() {
    List<T> items = new ArrayList<>(myItems);
    if (mySort) items.sort(Comparator.comparing(this::getItemText, String.CASE_INSENSITIVE_ORDER));
    JList<T> list = new JList<>(new java.util.Vector<>(items));
    list.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      @SuppressWarnings("unchecked")
      public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focused) {
        JLabel label = (JLabel)super.getListCellRendererComponent(l, getItemText((T)value), index, selected, focused);
        label.setIcon(getItemIcon((T)value));
        return label;
      }
    });
    JPanel panel = new JPanel(new BorderLayout());
    if (myDescription != null) panel.add(new JLabel(myDescription), BorderLayout.NORTH);
    panel.add(new JScrollPane(list), BorderLayout.CENTER);
    boolean ok = JOptionPane.showConfirmDialog(myParent, panel, myTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    myChosen = ok ? list.getSelectedValuesList() : new ArrayList<>();
    myOK = ok;
  }

  /** Whether the dialog was closed with OK. */
  public boolean isOK() {
    return myOK;
  }

  public List<T> getChosenElements() {
    return myChosen;
  }
}
