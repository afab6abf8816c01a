// Stand-in for the IDE host: an action of a menu or tool bar.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  public abstract void actionPerformed(AnActionEvent e);
}
