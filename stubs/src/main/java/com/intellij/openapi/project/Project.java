// Stand-in for the IDE host: a project opened over a folder.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;

public interface Project extends ComponentManager {
  String getName();

  String getBasePath();

  VirtualFile getBaseDir();

  /** A project of the start stays open until the process ends. */
  default boolean isDisposed() {
    return false;
  }
}
