// Stand-in for the IDE host: a popup list of choices.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;

import java.awt.Component;
import java.awt.Point;

public interface ListPopup {
  void show(RelativePoint point);

  /**
   * Always opens at the context component's top-left; the platform chooses a best position.
   */
  default void showInBestPositionFor(com.intellij.openapi.actionSystem.DataContext dataContext) {
    show(new RelativePoint((Component)dataContext.getData("contextComponent"), new Point()));
  }

  default void showUnderneathOf(Component component) {
    show(new RelativePoint(component, new Point(0, component.getHeight())));
  }
}
