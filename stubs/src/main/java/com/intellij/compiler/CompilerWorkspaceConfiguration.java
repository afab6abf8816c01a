// Stand-in for the IDE host: build settings of a project. There is no out-of-process build here, so builds run
// in the IDE's process.
package com.intellij.compiler;

import com.intellij.openapi.project.Project;

public class CompilerWorkspaceConfiguration {
  private static final CompilerWorkspaceConfiguration ourInstance = new CompilerWorkspaceConfiguration();

  public static CompilerWorkspaceConfiguration getInstance(Project project) {
    return ourInstance;
  }

  public boolean useOutOfProcessBuild() {
    return false;
  }
}
