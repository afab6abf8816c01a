// Stand-in for the IDE host: how an action is shown (enabled or not).
package com.intellij.openapi.actionSystem;

public class Presentation {
  private boolean myEnabled = true;

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }
}
