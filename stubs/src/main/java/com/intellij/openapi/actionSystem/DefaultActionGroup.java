// Stand-in for the IDE host: a group of actions, shown as a menu or popup.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends AnAction {
  private final List<AnAction> myActions = new ArrayList<>();
  private boolean myPopup;

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(String name, boolean popup) {
    super(name, null, null);
    myPopup = popup;
  }

  public void setPopup(boolean popup) {
    myPopup = popup;
  }

  public boolean isPopup() {
    return myPopup;
  }

  /** A group does nothing itself; its actions do. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }

  public void add(AnAction action) {
    myActions.add(action);
  }

  /** A separator only shows between actions; the group keeps none. */
  public void addSeparator() {
  }

  public AnAction[] getChildActionsOrStubs() {
    return myActions.toArray(new AnAction[0]);
  }

  public List<AnAction> getChildActions() {
    return myActions;
  }
}
