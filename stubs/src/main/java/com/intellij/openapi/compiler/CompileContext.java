// Stand-in for the IDE host: a running build: its project and scope.
package com.intellij.openapi.compiler;

import com.intellij.openapi.project.Project;

public class CompileContext {
  private final Project myProject;
  private final CompileScope myScope;

  public CompileContext(Project project, CompileScope scope) {
    myProject = project;
    myScope = scope;
  }

  public Project getProject() {
    return myProject;
  }

  public CompileScope getCompileScope() {
    return myScope;
  }
}
