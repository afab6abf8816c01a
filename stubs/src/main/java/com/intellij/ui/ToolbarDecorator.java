// Stand-in for the IDE host: a list (or table) in a scroll pane with a tool bar of add, remove, move and extra buttons.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

public class ToolbarDecorator {
  private final JList myList;
  private final JComponent myView;
  private AnActionButtonRunnable myAddAction;
  private AnActionButtonRunnable myRemoveAction;
  private String myAddActionName = "Add";
  private boolean myUpDownEnabled = true;
  private final List<AnActionButton> myExtraActions = new ArrayList<>();

  private ToolbarDecorator(JList list, JComponent view) {
    myList = list;
    myView = view;
  }

  public static ToolbarDecorator createDecorator(JList list) {
    return new ToolbarDecorator(list, list);
  }

  public static ToolbarDecorator createDecorator(JTable table) {
    return new ToolbarDecorator(null, table);
  }

  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    myAddAction = action;
    return this;
  }

  public ToolbarDecorator setAddActionName(String name) {
    myAddActionName = name;
    return this;
  }

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    myRemoveAction = action;
    return this;
  }

  public ToolbarDecorator addExtraAction(AnActionButton action) {
    myExtraActions.add(action);
    return this;
  }

  public ToolbarDecorator disableUpDownActions() {
    myUpDownEnabled = false;
    return this;
  }

  public JPanel createPanel() {
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    if (myAddAction != null) toolBar.add(button(myAddActionName, myAddAction));
    if (myRemoveAction != null) toolBar.add(button("Remove", myRemoveAction));
    // Up and Down come only for lists with a DefaultListModel; the platform also offers them for
    // tables whose model is editable.
    if (myUpDownEnabled && myList != null && myList.getModel() instanceof DefaultListModel) {
      toolBar.add(button("Up", b -> move(-1)));
      toolBar.add(button("Down", b -> move(1)));
    }
    for (AnActionButton action : myExtraActions) {
      action.setContextComponent(myList);
      toolBar.add(button(action));
    }
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolBar, BorderLayout.NORTH);
    panel.add(new JScrollPane(myView), BorderLayout.CENTER);
    return panel;
  }

  private JButton button(String text, AnActionButtonRunnable runnable) {
    AnActionButton actionButton = new AnActionButton(text, null) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        runnable.run(this);
      }
    };
    JButton button = button(actionButton);
    actionButton.setContextComponent(button);
    return button;
  }

  /**
   * Plain text buttons that never disable themselves, unlike the platform's icon buttons, which
   * follow each action's enabled state.
   */
  private static JButton button(AnActionButton action) {
    JButton button = new JButton(action.getTemplateText(), action.getIcon());
    button.addActionListener(e -> action.actionPerformed(new AnActionEvent()));
    return button;
  }

  @SuppressWarnings("unchecked")
  private void move(int delta) {
    DefaultListModel<Object> model = (DefaultListModel<Object>)myList.getModel();
    // Only the first selected item moves; the platform's decorator moves every selected item.
    int index = myList.getSelectedIndex();
    int target = index + delta;
    if (index < 0 || target < 0 || target >= model.getSize()) return;
    Object item = model.remove(index);
    model.add(target, item);
    myList.setSelectedIndex(target);
  }
}
