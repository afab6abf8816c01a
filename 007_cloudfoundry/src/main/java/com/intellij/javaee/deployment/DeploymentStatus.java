package com.intellij.javaee.deployment;

import com.intellij.icons.AllIcons;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * The state of one deployment on a server.
 */
public enum DeploymentStatus {
  DEPLOYED(AllIcons.Actions.Execute), NOT_DEPLOYED(null), FAILED(AllIcons.General.BalloonError), UNKNOWN(null),
  PREPARED(AllIcons.RunConfigurations.TestPaused), ACTIVATING(AllIcons.RunConfigurations.TestPaused), DISCONNECTED(null);

  private final Icon myIcon;

  DeploymentStatus(Icon icon) {
    myIcon = icon;
  }

  /**
   * @return the icon of the state; the given one for a state that has none
   */
  @Nullable
  public Icon getIcon(@Nullable Icon noStateIcon) {
    return myIcon != null ? myIcon : noStateIcon;
  }
}
