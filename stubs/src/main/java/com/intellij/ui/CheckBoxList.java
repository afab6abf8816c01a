// Stand-in for the IDE host: a list of items each with a check box; clicking an item toggles it and tells the listener.
package com.intellij.ui;

import com.intellij.util.Function;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

public class CheckBoxList<T> extends JList<JCheckBox> {
  private final DefaultListModel<JCheckBox> myModel = new DefaultListModel<>();
  private final CheckBoxListListener myListener;
  private List<T> myItems = List.of();
  private String myEmptyText = "";

  public CheckBoxList(CheckBoxListListener listener) {
    myListener = listener;
    setModel(myModel);
    setCellRenderer((list, checkBox, index, selected, focused) -> checkBox);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int index = locationToIndex(e.getPoint());
        if (index >= 0) toggle(index);
      }
    });
  }

  public void setItems(List<T> items, Function<T, String> converter) {
    myItems = List.copyOf(items);
    myModel.clear();
    for (T item : items) {
      myModel.addElement(new JCheckBox(converter.fun(item)));
    }
  }

  public T getItemAt(int index) {
    return myItems.get(index);
  }

  public boolean isItemSelected(T item) {
    int index = myItems.indexOf(item);
    return index >= 0 && myModel.get(index).isSelected();
  }

  public void setItemSelected(T item, boolean selected) {
    int index = myItems.indexOf(item);
    if (index >= 0) {
      myModel.get(index).setSelected(selected);
      repaint();
    }
  }

  /** Checks or unchecks the item as a click does, and tells the listener. */
  public void toggle(int index) {
    JCheckBox checkBox = myModel.get(index);
    checkBox.setSelected(!checkBox.isSelected());
    repaint();
    if (myListener != null) myListener.checkBoxSelectionChanged(index, checkBox.isSelected());
  }

  /**
   * The text is stored but never painted in this stub, unlike the IDE's list, which shows it while
   * the list has no items.
   */
  public void setEmptyText(String text) {
    myEmptyText = text;
  }
}
