// Stand-in for the IDE host: makes popups; an action group's popup is a Swing popup menu of its actions.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JBPopupFactory {
  private static final JBPopupFactory ourInstance = new JBPopupFactory();

  public enum ActionSelectionAid { MNEMONICS }

  public static JBPopupFactory getInstance() {
    return ourInstance;
  }

  public ListPopup createActionGroupPopup(String title, DefaultActionGroup group, DataContext dataContext,
                                          ActionSelectionAid aid, boolean showDisabledActions) {
    JPopupMenu menu = new JPopupMenu(title);
    for (AnAction action : group.getChildActions()) {
      JMenuItem item = new JMenuItem(action.getTemplateText(), action.getIcon());
      item.addActionListener(e -> action.actionPerformed(new AnActionEvent()));
      menu.add(item);
    }
    return point -> menu.show(point.getComponent(), point.getPoint().x, point.getPoint().y);
  }

  /** A Swing popup menu of the step's values; choosing one runs the step, and a next step opens at the same place. */
  @SuppressWarnings("unchecked")
  public ListPopup createListPopup(ListPopupStep step) {
    return point -> {
      JPopupMenu menu = new JPopupMenu(step.getTitle());
      for (Object value : step.getValues()) {
        JMenuItem item = new JMenuItem(step.getTextFor(value), step.getIconFor(value));
        item.addActionListener(e -> {
          PopupStep next = step.onChosen(value, true);
          if (next instanceof ListPopupStep) createListPopup((ListPopupStep)next).show(point);
        });
        menu.add(item);
      }
      menu.show(point.getComponent(), point.getPoint().x, point.getPoint().y);
    };
  }
}
