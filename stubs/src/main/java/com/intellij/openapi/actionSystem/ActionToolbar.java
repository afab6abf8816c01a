// Stand-in for the IDE host: a tool bar of a group's actions, one button each (nested groups' actions included).
package com.intellij.openapi.actionSystem;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ActionToolbar {
  private final JPanel myComponent = new JPanel();

  ActionToolbar(DefaultActionGroup group) {
    addButtons(group);
  }

  private void addButtons(DefaultActionGroup group) {
    for (AnAction action : group.getChildActions()) {
      if (action instanceof DefaultActionGroup) {
        addButtons((DefaultActionGroup)action);
        continue;
      }
      JButton button = new JButton(action.getTemplateText(), action.getIcon());
      button.addActionListener(e -> action.actionPerformed(new AnActionEvent()));
      myComponent.add(button);
    }
  }

  public JComponent getComponent() {
    return myComponent;
  }
}
