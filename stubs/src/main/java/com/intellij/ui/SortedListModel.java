// Stand-in for the IDE host: a Swing list model kept sorted by a comparator.
package com.intellij.ui;

import javax.swing.AbstractListModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedListModel<T> extends AbstractListModel<T> {
  private final List<T> myItems = new ArrayList<>();
  private final Comparator<? super T> myComparator;

  public SortedListModel(Comparator<? super T> comparator) {
    myComparator = comparator;
  }

  public static <T> SortedListModel<T> create(Comparator<? super T> comparator) {
    return new SortedListModel<>(comparator);
  }

  public int add(T item) {
    int index = Collections.binarySearch(myItems, item, myComparator);
    index = index < 0 ? -index - 1 : index + 1;
    myItems.add(index, item);
    fireIntervalAdded(this, index, index);
    return index;
  }

  public void remove(T item) {
    int index = myItems.indexOf(item);
    if (index < 0) return;
    myItems.remove(index);
    fireIntervalRemoved(this, index, index);
  }

  public void clear() {
    int size = myItems.size();
    if (size == 0) return;
    myItems.clear();
    fireIntervalRemoved(this, 0, size - 1);
  }

  public List<T> getItems() {
    return Collections.unmodifiableList(new ArrayList<>(myItems));
  }

  @Override
  public int getSize() {
    return myItems.size();
  }

  @Override
  public T getElementAt(int index) {
    return myItems.get(index);
  }
}
