// Stand-in for the IDE host: a settings page that keeps a modified flag.
package com.intellij.openapi.options;

public abstract class BaseConfigurable implements Configurable {
  protected boolean myModified;

  @Override
  public boolean isModified() {
    return myModified;
  }
}
