// Stand-in for the IDE host: says whether a tool window's libraries are in a project (the window is shown then).
package com.intellij.openapi.wm.ext;

import com.intellij.openapi.project.Project;

public interface LibrarySearchHelper {
  boolean isLibraryExists(Project project);
}
