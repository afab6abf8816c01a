package com.intellij.javaee.view;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

/**
 * The state of the process of a server's run configuration.
 */
public enum ServerProcessState {
  STARTING(AllIcons.RunConfigurations.TestPaused), RUNNING(AllIcons.Actions.Execute), TERMINATING(AllIcons.RunConfigurations.TestPaused),
  STOPPED(AllIcons.Actions.Suspend);

  private final Icon myIcon;

  ServerProcessState(Icon icon) {
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }
}
