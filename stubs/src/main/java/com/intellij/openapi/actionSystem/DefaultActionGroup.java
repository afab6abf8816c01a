// Stand-in for the IDE host: a group of actions, shown as a menu or popup.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends AnAction {
  private final String myName;
  private final List<AnAction> myActions = new ArrayList<>();

  public DefaultActionGroup() {
    this(null, false);
  }

  /** A group is not performed; its actions are. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }

  public DefaultActionGroup(String name, boolean popup) {
    myName = name;
  }

  public void add(AnAction action) {
    myActions.add(action);
  }

  public List<AnAction> getChildActions() {
    return myActions;
  }
}
