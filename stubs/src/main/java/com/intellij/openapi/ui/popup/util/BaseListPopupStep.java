// Stand-in for the IDE host: a list popup step over given values, shown by their toString().
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseListPopupStep<T> implements ListPopupStep<T> {
  private final String myTitle;
  private final List<T> myValues;

  @SafeVarargs
  public BaseListPopupStep(String title, T... values) {
    this(title, Arrays.asList(values));
  }

  public BaseListPopupStep(String title, List<? extends T> values) {
    myTitle = title;
    myValues = new ArrayList<>(values);
  }

  private int myDefaultOptionIndex;

  public boolean isSpeedSearchEnabled() {
    return false;
  }

  public void setDefaultOptionIndex(int index) {
    myDefaultOptionIndex = index;
  }

  public int getDefaultOptionIndex() {
    return myDefaultOptionIndex;
  }

  @Override
  public String getTitle() {
    return myTitle;
  }

  @Override
  public List<T> getValues() {
    return myValues;
  }

  @Override
  public String getTextFor(T value) {
    return String.valueOf(value);
  }

  @Override
  public Icon getIconFor(T value) {
    return null;
  }

  /** Runs the task once the popup closes (here: at once), and closes it. */
  public PopupStep doFinalStep(Runnable task) {
    task.run();
    return FINAL_CHOICE;
  }

  @Override
  public PopupStep onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }
}
