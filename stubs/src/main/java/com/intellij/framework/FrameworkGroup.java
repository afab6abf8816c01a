// Stand-in for the IDE host: a group of framework types in the framework tree, with the versions it offers.
package com.intellij.framework;

import java.util.List;

public abstract class FrameworkGroup<V extends FrameworkGroupVersion> {
  private final String myId;

  protected FrameworkGroup(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public abstract String getPresentableName();

  public List<V> getGroupVersions() {
    return List.of();
  }
}
