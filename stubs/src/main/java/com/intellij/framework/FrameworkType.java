// Stand-in for the IDE host: a framework that can be added to a module, by id.
package com.intellij.framework;

public abstract class FrameworkType {
  public abstract String getId();

  public abstract String getPresentableName();
}
