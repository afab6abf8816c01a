// Stand-in for the IDE host: how an action shows in a menu or tool bar.
package com.intellij.openapi.actionSystem;

public class Presentation {
  private boolean myVisible = true;
  private boolean myEnabled = true;

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }
}
