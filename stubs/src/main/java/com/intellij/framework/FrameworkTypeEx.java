// Stand-in for the IDE host: a framework type of the Add Framework Support tree, registered as an extension.
package com.intellij.framework;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class FrameworkTypeEx extends FrameworkType {
  public static final ExtensionPointName<FrameworkTypeEx> EP_NAME = ExtensionPointName.create("com.intellij.framework.type");
  private final String myId;

  protected FrameworkTypeEx(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public abstract String getPresentableName();

  public FrameworkGroup<?> getParentGroup() {
    return null;
  }
}
