// Stand-in for the IDE host: the tabbed layout of a console; it keeps the contents added, and its defaults and options
// are itself.
package com.intellij.execution.ui;

import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RunnerLayoutUi {
  private final ContentManager myContentManager = new ContentManager();
  private final JPanel myComponent = new JPanel();

  public RunnerLayoutUi getDefaults() {
    return this;
  }

  public RunnerLayoutUi initTabDefaults(int id, String text, Icon icon) {
    return this;
  }

  public RunnerLayoutUi getOptions() {
    return this;
  }

  public RunnerLayoutUi setMoveToGridActionEnabled(boolean enabled) {
    return this;
  }

  public RunnerLayoutUi setMinimizeActionEnabled(boolean enabled) {
    return this;
  }

  /**
   * Empty here, unlike the IDE's layout actions.
   */
  public AnAction getLayoutActions() {
    return new DefaultActionGroup();
  }

  /**
   * Arguments are ignored here; the IDE's content shows the component under that name and icon.
   */
  public Content createContent(String id, JComponent component, String displayName, Icon icon, JComponent focusable) {
    return new Content(myContentManager);
  }

  public void addContent(Content content, int defaultTabId, PlaceInGrid place, boolean minimized) {
    myContentManager.addContent(content);
  }

  public ContentManager getContentManager() {
    return myContentManager;
  }

  public JComponent getComponent() {
    return myComponent;
  }
}
