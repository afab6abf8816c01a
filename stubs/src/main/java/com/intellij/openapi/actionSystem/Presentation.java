// Stand-in for the IDE host: whether an action shows and can be invoked where it is offered.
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

  public void setEnabledAndVisible(boolean enabled) {
    myEnabled = enabled;
    myVisible = enabled;
  }
}
