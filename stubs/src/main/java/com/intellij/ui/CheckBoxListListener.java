// Stand-in for the IDE host: told when an item of a CheckBoxList is checked or unchecked.
package com.intellij.ui;

public interface CheckBoxListListener {
  void checkBoxSelectionChanged(int index, boolean value);
}
