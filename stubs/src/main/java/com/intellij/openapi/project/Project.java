// Stand-in for the IDE host: a project opened over a folder.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager, com.intellij.openapi.util.UserDataHolder {
  String getName();

  String getBasePath();

  /** A project of the start stays open until the process ends. */
  default boolean isDisposed() {
    return false;
  }
}
