// Stand-in for the IDE host: the out-of-process build. None runs here, so which files changed since the last
// build is not known.
package com.intellij.compiler.server;

import com.intellij.openapi.project.Project;

import java.util.List;

public class BuildManager {
  private static final BuildManager ourInstance = new BuildManager();

  public static BuildManager getInstance() {
    return ourInstance;
  }

  /** null: not known. */
  public List<String> getFilesChangedSinceLastCompilation(Project project) {
    return null;
  }
}
