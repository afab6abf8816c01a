// Stand-in for the IDE host: a group of actions, shown as a menu or popup.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup {
  private final String myName;
  private final List<AnAction> myActions = new ArrayList<>();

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
