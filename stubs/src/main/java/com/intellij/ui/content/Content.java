// Stand-in for the IDE host: a tab's content with its component and toolbar actions; disposed when its manager removes it so.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.JComponent;

public class Content implements Disposable {
  private final ContentManager myManager;
  private AnAction myActions;
  private JComponent myComponent;

  public Content(ContentManager manager) {
    myManager = manager;
  }

  public Content(ContentManager manager, JComponent component) {
    this(manager);
    myComponent = component;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public void setActions(AnAction actions, String place, JComponent contextComponent) {
    myActions = actions;
  }

  public AnAction getActions() {
    return myActions;
  }

  public void setCloseable(boolean closeable) {
  }

  public ContentManager getManager() {
    return myManager;
  }

  @Override
  public void dispose() {
  }
}
