// Stand-in for the IDE host: how an action shows at the moment (enabled, visible).
package com.intellij.openapi.actionSystem;

public class Presentation {
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public void setEnabledAndVisible(boolean enabled) {
    myEnabled = myVisible = enabled;
  }

  private final java.util.Map<String, Object> myClientProperties = new java.util.HashMap<>();

  /**
   * Values are kept but can't be read back here, unlike IntelliJ's getClientProperty.
   */
  public void putClientProperty(String key, Object value) {
    myClientProperties.put(key, value);
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public boolean isVisible() {
    return myVisible;
  }
}
