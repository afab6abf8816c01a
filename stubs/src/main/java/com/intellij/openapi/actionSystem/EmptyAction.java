// Stand-in for the IDE host: gives an action the shortcuts of the action registered under an id.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public class EmptyAction {
  public static void setupAction(AnAction action, String id, JComponent component) {
    AnAction registered = ActionManager.getInstance().getAction(id);
    if (registered != null) action.setShortcutSet(registered.getShortcutSet());
  }
}
