// Stand-in for the IDE host: the target of an action in the Services view: the one node selected there.
package com.intellij.execution.services;

import com.intellij.openapi.actionSystem.AnActionEvent;

public final class ServiceViewActionUtils {
  public static final String SELECTED_ITEMS = "selectedItems";

  private ServiceViewActionUtils() {
  }

  /** The one selected node when it is of the class; null otherwise. */
  public static <T> T getTarget(AnActionEvent e, Class<T> targetClass) {
    Object[] items = (Object[])e.getDataContext().getData(SELECTED_ITEMS);
    return items != null && items.length == 1 && targetClass.isInstance(items[0]) ? targetClass.cast(items[0]) : null;
  }
}
