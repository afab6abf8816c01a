package com.intellij.javaee.module.view;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.Icon;

/**
 * An action of the Java EE views, shown and enabled where its context allows it.
 */
public abstract class JavaeeAbstractAction extends AnAction {
  protected JavaeeAbstractAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  protected abstract boolean isActive(AnActionEvent e);

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(isActive(e));
  }
}
