// Stand-in for the IDE host: one step of a popup; choosing a value gives the next step, or FINAL_CHOICE to close.
package com.intellij.openapi.ui.popup;

public interface PopupStep<T> {
  PopupStep FINAL_CHOICE = null;

  String getTitle();

  PopupStep onChosen(T selectedValue, boolean finalChoice);
}
